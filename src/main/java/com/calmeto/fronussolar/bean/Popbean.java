package com.calmeto.fronussolar.bean;

/**
 * One entry of a pop-up list: the text shown (name), plus a key (desc) and a unit where needed.
 */
public class Popbean {

    private String name;
    private String desc;
    private String unit;

    public Popbean() {
    }

    public Popbean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
