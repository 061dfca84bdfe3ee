/*
 * An immutable result of a location lookup: latitude and longitude in degrees, and a city name.
 * LocationManager leaves the city null when it has no fix or the geocoder finds none.
 */
package com.syvorix.student.model.location;

/**
 * 定位结果: 经纬度和城市名 (城市名取不到时为 null)
 */
public class Location {
    private double latitude;
    private double longitude;
    private String city;

    public Location(double latitude, double longitude, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }
}
