/*
 * Public token, numeric role and secret values of a login.
 */
package com.calmeto.fronussolar.bean;

public class LoginDataBean {

    public String token;
    public int role;
    public String secret;
}
