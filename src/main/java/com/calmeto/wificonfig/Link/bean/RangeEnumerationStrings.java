package com.calmeto.wificonfig.Link.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An enumeration by ranges: the text of the first range holding the raw value.
 */
public class RangeEnumerationStrings extends ArrayList<RangeEnumerationStrings.Range> {
    public static class Range implements Serializable {
        public long min;
        public long max;
        public String text;
    }
}
