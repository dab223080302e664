/*
 * Carries an address text with longitude and latitude between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order: address,
 * then longitude, then latitude. CREATOR is the entry Android uses to rebuild it.
 */
package com.calmeto.fronussolar.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place picked on the map: its address text and coordinates.
 */
public class AddressBean implements Parcelable {

    private String address;
    private double longitude;
    private double latitude;

    public AddressBean(String address, double longitude, double latitude) {
        this.address = address;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Reads in exactly the order writeToParcel wrote; swapping the two doubles would silently swap
     * the coordinates.
     */
    protected AddressBean(Parcel in) {
        address = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
    }

    public static final Creator<AddressBean> CREATOR = new Creator<AddressBean>() {
        @Override
        public AddressBean createFromParcel(Parcel in) {
            return new AddressBean(in);
        }

        @Override
        public AddressBean[] newArray(int size) {
            return new AddressBean[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
    }
}
