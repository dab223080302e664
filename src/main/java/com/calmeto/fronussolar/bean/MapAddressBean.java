package com.calmeto.fronussolar.bean;

import java.util.List;

/**
 * Reverse-geocoding reply: the first result's formatted_address is used.
 */
public class MapAddressBean {

    public List<ResultsBean> results;

    public static class ResultsBean {

        public String formatted_address;
    }
}
