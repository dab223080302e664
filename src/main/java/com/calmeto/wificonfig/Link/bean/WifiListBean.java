/*
 * A network name and signal level, both held as text, made Parcelable so they can be passed
 * between components.
 */
package com.calmeto.wificonfig.Link.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WifiListBean implements Parcelable {
    public String wifiName;
    public String wifiLevel;

    public WifiListBean() {
    }

    /**
     * Must read wifiName and then wifiLevel, the order in which writeToParcel writes them.
     */
    protected WifiListBean(Parcel in) {
        wifiName = in.readString();
        wifiLevel = in.readString();
    }

    /**
     * Android finds this CREATOR field by name to rebuild instances.
     */
    public static final Creator<WifiListBean> CREATOR = new Creator<WifiListBean>() {
        @Override
        public WifiListBean createFromParcel(Parcel in) {
            return new WifiListBean(in);
        }

        @Override
        public WifiListBean[] newArray(int size) {
            return new WifiListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wifiName);
        dest.writeString(wifiLevel);
    }
}
