/*
 * A string key and value; MLineChart stores each x label with its value this way.
 */
package com.calmeto.fronussolar.bean;

public class Kv {

    public String key;
    public String val;

    public Kv() {
    }

    public Kv(String key, String val) {
        this.key = key;
        this.val = val;
    }
}
