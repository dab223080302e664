/*
 * Read-only record of one collector: pn and alias, descx, load and status codes, a timezone, and
 * gprsadate and fireware text. With no setters, fields are set only by reflection and otherwise
 * keep their defaults.
 */
package com.calmeto.fronussolar.bean;

public class CollectorBean {

    private String pn;
    private String alias;
    private String descx;
    private int load;
    private double timezone;
    private String gprsadate;
    private String fireware;
    private int status;

    public String getPn() {
        return pn;
    }

    public String getAlias() {
        return alias;
    }

    public String getDescx() {
        return descx;
    }

    public int getLoad() {
        return load;
    }

    public double getTimezone() {
        return timezone;
    }

    public String getGprsadate() {
        return gprsadate;
    }

    public String getFireware() {
        return fireware;
    }

    public int getStatus() {
        return status;
    }
}
