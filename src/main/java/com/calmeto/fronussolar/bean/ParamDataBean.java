/*
 * Wraps a public list of ParameterBean name, value and unit entries.
 */
package com.calmeto.fronussolar.bean;

import java.util.List;

public class ParamDataBean {

    public List<ParameterBean> parameter;
}
