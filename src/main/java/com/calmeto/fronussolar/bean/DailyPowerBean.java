/*
 * A reply with an int err and dat, whose detail and parameter lists both hold ts and val string
 * pairs.
 */
package com.calmeto.fronussolar.bean;

import java.util.List;

public class DailyPowerBean {

    public int err;
    public DatBean dat;

    public static class DatBean {

        public List<DetailBean> detail;
        public List<DetailBean> parameter;

        public static class DetailBean {

            public String ts;
            public String val;
        }
    }
}
