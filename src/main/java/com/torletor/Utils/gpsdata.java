/*
 * Mutable holder for one position reading, filled by GpsUtils.getLastPosition.
 */
package com.torletor.Utils;

public class gpsdata {
    public double High;
    public double Latitude;
    public double Longitude;
    public double Direct;
    public double Speed;
    public String GpsTime;
    public int InfoType;
}
