package com.calmeto.fronussolar.custom.chart;

import com.calmeto.fronussolar.bean.Kv;

import java.util.List;

/**
 * One series of a chart: its points (x label, value), its colour "#rrggbb" and the parameter row it belongs to.
 */
public class MoreLineBean {
    public List<Kv> kv;
    public String color;
    public int position;
}
