/*
 * Holds one parameter's description as read-only fields plus a settable subTitle. The nested Title
 * holds texts for the zh_cn and en languages. Every field type, Title included, is Serializable,
 * which ProRoot's own serialization requires.
 */
package com.calmeto.wificonfig.Link.bean;

import java.io.Serializable;

/**
 * One parameter of the protocol description: where its registers are and how their value is shown.
 */
public class ProRoot implements Serializable {
    private Title title;
    private String subTitle;
    private String funNumber;
    private int address;
    private int length;
    private int byteSort;
    private int valueType;
    private double scale;
    private int digits;
    private int offset;
    /**
     * units starts as an empty string, so it stays non-null unless a null is written into it.
     */
    private String units = "";
    private String spaceMark;
    private int bcdType;
    private String subModels;
    /**
     * Three enumeration forms are kept side by side: a plain string, a value-to-text map and a
     * list of ranges. Nothing here chooses between them.
     */
    private String enumerationStr;
    private EnumerationString enumerationStrings;
    private RangeEnumerationStrings rangeEnumerationStrings;

    public static class Title implements Serializable {
        private String zh_cn;
        private String en;

        public String getZh_cn() {
            return zh_cn;
        }

        public String getEn() {
            return en;
        }
    }

    public Title getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    /**
     * subTitle is the only field with a setter, so it is the only one a caller can change after
     * the object is built.
     */
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getFunNumber() {
        return funNumber;
    }

    public int getAddress() {
        return address;
    }

    public int getLength() {
        return length;
    }

    public int getByteSort() {
        return byteSort;
    }

    public int getValueType() {
        return valueType;
    }

    public double getScale() {
        return scale;
    }

    public int getDigits() {
        return digits;
    }

    public int getOffset() {
        return offset;
    }

    public String getUnits() {
        return units;
    }

    public String getSpaceMark() {
        return spaceMark;
    }

    public int getBcdType() {
        return bcdType;
    }

    public String getSubModels() {
        return subModels;
    }

    public String getEnumerationStr() {
        return enumerationStr;
    }

    public EnumerationString getEnumerationStrings() {
        return enumerationStrings;
    }

    public RangeEnumerationStrings getRangeEnumerationStrings() {
        return rangeEnumerationStrings;
    }
}
