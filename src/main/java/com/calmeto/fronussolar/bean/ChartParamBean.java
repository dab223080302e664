package com.calmeto.fronussolar.bean;

import java.util.List;

/**
 * Chart fields of a device type: e0 is the field key, e1 its name and e3 its unit.
 */
public class ChartParamBean {

    public List<ChartParam> dat;

    public static class ChartParam {

        public String e0;
        public String e1;
        public String e3;
    }
}
