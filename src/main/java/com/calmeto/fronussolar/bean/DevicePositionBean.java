package com.calmeto.fronussolar.bean;

public class DevicePositionBean {
}
