package com.calmeto.fronussolar.bean;

/**
 * Deregistration conditions: each flag is true when that condition is met.
 */
public class LogoutAccountApplyDataBean {

    public boolean plant;
    public boolean device;
    public boolean usr;
}
