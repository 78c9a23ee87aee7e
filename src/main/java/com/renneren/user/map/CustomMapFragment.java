package com.renneren.user.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map fragment of the layouts. When its view is made it publishes its map and its view, wrapped
 * in a MapWrapperLayout so the screen can follow the touches on the map.
 */
public class CustomMapFragment extends SupportMapFragment
{
    /** Map of the last view made. */
    public static GoogleMap map;
    /** View of the last view made, wrapping the map's own view. */
    private static MapWrapperLayout mMapWrapperLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        mMapWrapperLayout = new MapWrapperLayout(inflater.getContext());
        mMapWrapperLayout.addView(mapView);
        map = getMap();
        return mMapWrapperLayout;
    }

    public static MapWrapperLayout getmMapWrapperLayout()
    {
        return mMapWrapperLayout;
    }
}
