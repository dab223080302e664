/*
 * Holds a public list of Option entries, each a gts and val string.
 */
package com.calmeto.fronussolar.bean;

import java.util.List;

public class DeviceSPKeyParamBean {

    public List<Option> option;
}
