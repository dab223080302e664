package com.calmeto.fronussolar.bean;

import com.google.gson.JsonObject;

/**
 * A whole login reply; dat is kept as JSON and parsed again as LoginDataBean.
 */
public class LoginBean {

    public int err;
    public String desc;
    public JsonObject dat;
}
