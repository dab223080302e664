/*
 * Generic envelope: err and desc plus a payload dat of type T.
 */
package com.calmeto.fronussolar.net.entity;

public class Rsp<T> {

    public int err;
    public String desc;
    public T dat;

    @Override
    public String toString() {
        return "Rsp [err=" + err + ", desc=" + desc + ", dat=" + dat + "]";
    }
}
