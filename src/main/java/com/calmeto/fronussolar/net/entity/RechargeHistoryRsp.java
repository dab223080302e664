/*
 * One page of recharge orders, with page, pagesize and total kept at top level.
 */
package com.calmeto.fronussolar.net.entity;

import com.calmeto.fronussolar.bean.RechargeOrderBean;

import java.util.List;

public class RechargeHistoryRsp {

    public int page;
    public int pagesize;
    public int total;
    public List<RechargeOrderBean> order;

}
