/*
 * Holds the text one picker entry shows, read through getShowConetnt.
 */
package com.calmeto.fronussolar.custom;

public class Pickers {

    private String showConetnt;

    public Pickers(String showConetnt, String showId) {
        this.showConetnt = showConetnt;
    }

    public String getShowConetnt() {
        return showConetnt;
    }
}
