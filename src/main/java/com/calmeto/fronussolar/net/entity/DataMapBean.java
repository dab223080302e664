/*
 * Wraps one string-to-string map in a public parameter field.
 */
package com.calmeto.fronussolar.net.entity;

import java.util.Map;

public class DataMapBean {
    public Map<String, String> parameter;
}
