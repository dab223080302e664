/*
 * Makes a read block Parcelable, so it can be carried in Intents and Bundles.
 */
package com.calmeto.wificonfig.Link.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A read block: function code, first register and the most parameters it holds; the register
 * count to read is set at runtime.
 */
public class Segment implements Parcelable {
    private String funNumber;
    private int startAddress;
    private int length;
    private int totalLenth;

    public Segment() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: funNumber, startAddress,
     * length, totalLenth. Changing one side without the other mixes up the values.
     */
    protected Segment(Parcel in) {
        funNumber = in.readString();
        startAddress = in.readInt();
        length = in.readInt();
        totalLenth = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild a Segment from a
     * Parcel.
     */
    public static final Creator<Segment> CREATOR = new Creator<Segment>() {
        @Override
        public Segment createFromParcel(Parcel in) {
            return new Segment(in);
        }

        @Override
        public Segment[] newArray(int size) {
            return new Segment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(funNumber);
        dest.writeInt(startAddress);
        dest.writeInt(length);
        dest.writeInt(totalLenth);
    }

    public String getFunNumber() {
        return funNumber;
    }

    public int getStartAddress() {
        return startAddress;
    }

    public int getLength() {
        return length;
    }

    public int getTotalLenth() {
        return totalLenth;
    }

    /**
     * The only setter; the other fields keep the values they had when created or unparcelled.
     */
    public void setTotalLenth(int totalLenth) {
        this.totalLenth = totalLenth;
    }
}
