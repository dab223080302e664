/*
 * Wraps a public list of CollectorBean records named collector.
 */
package com.calmeto.fronussolar.bean;

import java.util.List;

public class CollectorListBean {

    public List<CollectorBean> collector;
}
