/*
 * Plant details: an install text and an address split into country, province, city, county and
 * street text, all read-only through getters.
 */
package com.calmeto.fronussolar.bean;

public class PlantInfoBean {

    private String install;
    private AddressBean address;

    public String getInstall() {
        return install;
    }

    public AddressBean getAddress() {
        return address;
    }

    /**
     * Not the Parcelable AddressBean of this package; this one has no coordinates.
     */
    public static class AddressBean {

        private String country;
        private String province;
        private String city;
        private String county;
        private String address;

        public String getCountry() {
            return country;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getCounty() {
            return county;
        }

        public String getAddress() {
            return address;
        }
    }
}
