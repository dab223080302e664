package com.calmeto.fronussolar.bean;

import com.google.gson.JsonElement;

/**
 * A whole login reply; dat is kept as JSON and parsed again as LoginDataBean.
 */
public class LoginBean {

    public int err;
    public JsonElement dat;
}
