package com.renneren.user.location;

import java.io.Serializable;

/**
 * Latitude and longitude of a point; kept in the saved session.
 */
public class Coordinate implements Serializable {

    private double latitude;
    private double longitude;

    public Coordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
