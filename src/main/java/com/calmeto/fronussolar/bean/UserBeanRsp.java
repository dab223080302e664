/*
 * Adds nothing to UserBean: the same fields under another type name.
 */
package com.calmeto.fronussolar.bean;

public class UserBeanRsp extends UserBean {
}
