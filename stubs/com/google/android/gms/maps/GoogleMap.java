/*
 * Stand-in for the Google Maps Android API (map renderer), written for this project: a map that
 * draws nothing. It keeps its camera position and its markers; a camera move is reported to the
 * OnCameraChangeListener and the move's callback on the main thread once its duration is over.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface CancelableCallback {
        void onFinish();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
    private OnCameraChangeListener onCameraChangeListener;
    private boolean trafficEnabled;
    /** The view that shows the map, set by SupportMapFragment; its size centres the projection. */
    View view;

    GoogleMap() {
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.onCameraChangeListener = listener;
    }

    public void setTrafficEnabled(boolean enabled) {
        this.trafficEnabled = enabled;
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /** The camera takes the new position at once; listener and callback hear of it after durationMs. */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        final CameraPosition position = update.position;
        cameraPosition = position;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (onCameraChangeListener != null) {
                    onCameraChangeListener.onCameraChange(position);
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        }, Math.max(durationMs, 0));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
    }

    public Projection getProjection() {
        int width = view == null ? 0 : view.getWidth();
        int height = view == null ? 0 : view.getHeight();
        return new Projection(cameraPosition, width, height);
    }
}
