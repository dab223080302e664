package com.calmeto.wificonfig.Link.util;

public class ToastUtil extends com.calmeto.wificonfig.Link.utils.ToastUtil {
}
