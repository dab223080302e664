/*
 * Holds a single public string constant and declares nothing else.
 */
package com.calmeto.fronussolar.utils.constant;

public class ConstantAction {

    public static final String ADMIN_MSG_REFERSH = "admin_msg_refresh";
}
