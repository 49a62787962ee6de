/*
 * An immutable pair of doubles, latitude then longitude, set once in the constructor and only read
 * back; no ranges are checked.
 */
package com.solrovia.resmodule;

/**
 * A latitude/longitude pair in degrees (the result of a WiFiUtil coordinate conversion).
 */
public class Gps {

    private final double wgLat;
    private final double wgLon;

    public Gps(double wgLat, double wgLon) {
        this.wgLat = wgLat;
        this.wgLon = wgLon;
    }

    public double getWgLat() {
        return wgLat;
    }

    public double getWgLon() {
        return wgLon;
    }
}
