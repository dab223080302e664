/*
 * Wraps dat, whose ver field holds a version as text.
 */
package com.calmeto.fronussolar.bean;

public class UpdateVersionBean {

    public Dat dat;

    public static class Dat {

        public String ver;
    }
}
