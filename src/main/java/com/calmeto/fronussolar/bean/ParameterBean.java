/*
 * One named value with its unit, all kept as strings.
 */
package com.calmeto.fronussolar.bean;

public class ParameterBean {

    public String name;
    public String val;
    public String unit;
}
