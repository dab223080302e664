/*
 * Holds a single public string field, picSmall.
 */
package com.calmeto.fronussolar.bean;

public class UploadImageBean {

    public String picSmall;
}
