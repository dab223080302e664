package com.calmeto.wificonfig.Link.bean;

import java.util.HashMap;

/**
 * An enumeration: the raw value (decimal) mapped to its text.
 */
public class EnumerationString extends HashMap<String, String> {
}
