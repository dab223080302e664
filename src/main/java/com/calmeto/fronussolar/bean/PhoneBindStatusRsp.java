/*
 * Holds one boolean, status, readable only through isStatus and false by default.
 */
package com.calmeto.fronussolar.bean;

public class PhoneBindStatusRsp {

    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
