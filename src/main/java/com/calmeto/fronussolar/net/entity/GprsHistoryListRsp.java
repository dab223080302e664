/*
 * Carries one page of recharge orders under dat, with paging counts beside the orders and err and
 * desc at top level.
 */
package com.calmeto.fronussolar.net.entity;

import com.calmeto.fronussolar.bean.RechargeOrderBean;

import java.util.List;

public class GprsHistoryListRsp {

    public DatBean dat;
    public int err;
    public String desc;

    public static class DatBean {

        public int page;
        public int pagesize;
        public int total;
        public List<RechargeOrderBean> order;
    }
}
