/*
 * Converts latitude/longitude pairs between the WGS84, GCJ02 and BD09 systems named in its methods
 * and returns each result as a Gps object. WGS84 to GCJ02 adds a polynomial-and-sine offset scaled
 * by the ellipsoid constants, GCJ02 and BD09 convert through a small polar rotation and shift, and
 * the two-step conversions chain these. Points outside a fixed latitude/longitude box skip the
 * offset step. The methods read the static constants below, which are public and non-final, so
 * changing one alters every conversion; getInstance lazily creates a shared instance on its first
 * call.
 */
package com.solrovia.resmodule;

@SuppressWarnings("unused")
public class WiFiUtil {

    private static WiFiUtil instance;

    public static WiFiUtil getInstance() {
        if (null == instance) {
            instance = new WiFiUtil();
        }
        return instance;
    }

    /**
     * Used instead of Math.PI in every trigonometric term here, so all results depend on this
     * value as written.
     */
    public static double pi = 3.14159265358979324;
    /**
     * Together with ee, this scales the raw offsets from transformLat and transformLon into
     * degrees in WGS84_To_GCJ02 and transform.
     */
    public static double semiMajorAxis = 6378245.0;
    public static double ee = 0.00669342162296594323;
    private static double x_pi = 52.35987755982988;

    public Gps bd09_To_Gps84(double bd_lat, double bd_lon) {
        Gps gcj02 = this.BD09_To_GCJ02(bd_lat, bd_lon);
        return this.GCJ02_To_WGS84(gcj02.getWgLat(), gcj02.getWgLon());
    }

    /**
     * Approximates the inverse by one reflection, new = 2*gcj - transform(gcj), which applies the
     * forward offset at the GCJ02 point instead of at the unknown true point. For a point outside
     * the box, transform returns it unchanged, so the result equals the input.
     */
    public Gps GCJ02_To_WGS84(double gcj_lat, double gcj_lon) {
        Gps gps = this.transform(gcj_lat, gcj_lon);
        double longitude = gcj_lon * 2 - gps.getWgLon();
        double latitude = gcj_lat * 2 - gps.getWgLat();
        return new Gps(latitude, longitude);
    }

    public Gps BD09_To_GCJ02(double bd_lat, double bd_lon) {
        // Removes the fixed BD09 shift before converting to polar form. GCJ02_To_BD09 adds the
        // shift back, so the two are near-inverses but not exact, because their radius and angle
        // corrections are evaluated at different points.
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new Gps(gg_lat, gg_lng);
    }

    public Gps WGS84_To_BD09(double lat, double lon) {
        Gps gcj = this.WGS84_To_GCJ02(lat, lon);
        return this.GCJ02_To_BD09(gcj.getWgLat(), gcj.getWgLon());
    }

    public Gps GCJ02_To_BD09(double gg_lat, double gg_lng) {
        double z = Math.sqrt(gg_lng * gg_lng + gg_lat * gg_lat) + 0.00002 * Math.sin(gg_lat * x_pi);
        double theta = Math.atan2(gg_lat, gg_lng) + 0.000003 * Math.cos(gg_lng * x_pi);
        double bd_lng = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new Gps(bd_lat, bd_lng);
    }

    public Gps WGS84_To_GCJ02(double lat, double lon) {
        // Outside the box the input comes back unchanged, with no offset applied.
        if (outOfChina(lat, lon)) {
            return new Gps(lat, lon);
        }
        // Offsets are computed relative to the point lat 35, lon 105, and transformLat takes the
        // longitude offset first, as x.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Converts the latitude offset to degrees with the meridian radius at this latitude, and
        // the longitude offset with the parallel's radius, so the longitude shift grows as
        // cos(radLat) falls.
        dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - ee)) / (magic * sqrtMagic) * pi);
        dLon = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * pi);
        double mgLat = lat + dLat;
        double mgLon = lon + dLon;
        return new Gps(mgLat, mgLon);
    }

    /**
     * Same computation as WGS84_To_GCJ02, line for line. GCJ02_To_WGS84 relies on it as the
     * forward offset, so changing one without the other breaks the round trip.
     */
    public Gps transform(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return new Gps(lat, lon);
        }
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - ee)) / (magic * sqrtMagic) * pi);
        dLon = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * pi);
        double mgLat = lat + dLat;
        double mgLon = lon + dLon;
        return new Gps(mgLat, mgLon);
    }

    /**
     * The edges count as inside: a point exactly at lon 72.004 is not treated as out of range.
     */
    public boolean outOfChina(double lat, double lon) {
        if (lon < 72.004 || lon > 137.8347) {
            return true;
        }
        if (lat < 0.8293 || lat > 55.8271) {
            return true;
        }
        return false;
    }

    /**
     * x is the longitude offset and y the latitude offset from the reference point, and the result
     * is a raw value that the callers scale into degrees. At the reference point x = y = 0, every
     * sine and root term is zero, so this returns -100 and transformLon returns 300.
     */
    public double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    public double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }

}
