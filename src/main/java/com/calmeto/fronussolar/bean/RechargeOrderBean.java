/*
 * One order: gts, order number, status, months, amount as text, pn and ccid.
 */
package com.calmeto.fronussolar.bean;

public class RechargeOrderBean {

    public String gts;
    public String orderno;
    public int status;
    public int months;
    public String amount;
    public String pn;
    public String ccid;
}
