/*
 * A list of fields, each with id, name, value and unit, all kept as strings.
 */
package com.calmeto.fronussolar.bean;

import java.util.List;

public class DeviceCtrlFieldListBean {

    public List<FieldBean> field;

    public static class FieldBean {
        public String id;
        public String name;
        public String val;
        public String unit;
    }
}
