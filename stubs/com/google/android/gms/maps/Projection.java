/*
 * Stand-in for the Google Maps Android API, written for this project: turns map points into
 * screen pixels and back, linearly around the camera. The camera target is the centre of the
 * map's view, and a degree is 256 * 2^zoom / 360 pixels across (y grows southwards).
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private final CameraPosition camera;
    private final int centreX;
    private final int centreY;
    private final double pixelsPerDegree;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.centreX = width / 2;
        this.centreY = height / 2;
        this.pixelsPerDegree = 256 * Math.pow(2, camera.zoom) / 360;
    }

    public Point toScreenLocation(LatLng location) {
        long x = Math.round(centreX + (location.longitude - camera.target.longitude) * pixelsPerDegree);
        long y = Math.round(centreY - (location.latitude - camera.target.latitude) * pixelsPerDegree);
        return new Point((int) x, (int) y);
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(camera.target.latitude - (point.y - centreY) / pixelsPerDegree,
                camera.target.longitude + (point.x - centreX) / pixelsPerDegree);
    }
}
