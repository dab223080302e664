/*
 * Holds a single public int field, ret.
 */
package com.calmeto.fronussolar.bean;

public class ResetBean {

    public int ret;
}
