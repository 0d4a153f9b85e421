/*
 * Stores one point as two strings, Lat and Lng, plus a long Pos; the accessors store and return
 * them unchanged, with no parsing or checks.
 */
package com.vellelin.modal;

public class LatLngModal {
    private String Lat, Lng;
    private long Pos;

    public long getPos() {
        return Pos;
    }

    public void setPos(long pos) {
        Pos = pos;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getLng() {
        return Lng;
    }

    public void setLng(String lng) {
        Lng = lng;
    }
}
