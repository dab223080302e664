package com.calmeto.fronussolar.vender.entity;

/**
 * One selectable chart parameter: label, key, colour and selection state.
 */
public class OtherDevParam {

    public String desc;
    public String optional;
    public int colorId;
    public String lineColor;
    public int position;
    public boolean visable;
    public boolean isSoc;
    public boolean isParamLimter;
}
