/*
 * One device: pn, sn, devaddr, devcode, devalias, brand and status. It is Serializable, so it can
 * travel in an Intent extra or a Bundle. Every field is a primitive or a String, which Java
 * serialization handles.
 */
package com.calmeto.fronussolar.bean;

import java.io.Serializable;

public class DeviceBean implements Serializable {

    private String pn;
    private String sn;
    private int devaddr;
    private int devcode;
    private String devalias;
    private int brand;
    private int status;

    public String getPn() {
        return pn;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getDevaddr() {
        return devaddr;
    }

    public void setDevaddr(int devaddr) {
        this.devaddr = devaddr;
    }

    public int getDevcode() {
        return devcode;
    }

    public void setDevcode(int devcode) {
        this.devcode = devcode;
    }

    public String getDevalias() {
        return devalias;
    }

    public void setDevalias(String devalias) {
        this.devalias = devalias;
    }

    /**
     * brand and status have getters only, unlike the other fields.
     */
    public int getBrand() {
        return brand;
    }

    public int getStatus() {
        return status;
    }
}
