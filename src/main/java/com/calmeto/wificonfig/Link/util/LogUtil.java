package com.calmeto.wificonfig.Link.util;

public class LogUtil extends com.calmeto.wificonfig.Link.utils.LogUtil {
}
