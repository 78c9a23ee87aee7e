/*
 * Stand-in for the Google Maps Android API, written for this project: a marker on the map,
 * made by GoogleMap.addMarker.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private LatLng position;
    private boolean visible = true;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
