/*
 * Stand-in for the Google Maps Android API, written for this project: a support-library
 * fragment whose view is a plain, empty View and which holds one GoogleMap.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        map.view = view;
        return view;
    }

    public GoogleMap getMap() {
        return map;
    }
}
