/*
 * Shows a taxi and the user as markers on a Google map and slides the taxi marker as its reported
 * position changes. onCreateView takes the map held by CustomMapFragment and restarts a timer kept
 * in Configuration.currentValues. Every 2.5 seconds that timer calls muestraPosicionActual on the
 * UI thread. That method reads the shared taxi location, adds either marker when it is missing,
 * and passes later position changes to animateMarker, which pans the camera and moves the marker
 * over the same 2.5 seconds. The timer task and the marker icons rely on the activity stored by
 * onAttach.
 */
package com.renneren.user.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;

import com.renneren.comunication.settings.Configuration;
import com.renneren.user.R;
import com.renneren.user.TaxiWaitingActivity;
import com.renneren.user.location.Coordinate;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Timer;
import java.util.TimerTask;

public class TaxiMapFragment extends Fragment implements GoogleMap.OnCameraChangeListener
{
	private GoogleMap map;
	/**
	 * Minimum zoom level kept while following the taxi.
	 */
	private final float zoom = 14;
	private Marker animatedMarker;
	private Marker userMarker;
	private Activity parentActivity;
	/**
	 * Last target handed to animateMarker; starts at (0,0) and is updated only in the animate
	 * branch of muestraPosicionActual.
	 */
	private LatLng currentCoordinate = new LatLng(0, 0);
	private CameraUpdate cameraUpdate;
	private ImageButton btnShowInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_taxi_map, container, false);
        map = CustomMapFragment.map;
        map.setOnCameraChangeListener(this);
        map.setTrafficEnabled(true);
        btnShowInfo = (ImageButton) rootView.findViewById(R.id.btnShowInfo);
        btnShowInfo.setOnClickListener(new View.OnClickListener()
        {
            @Override
			public void onClick(View v)
            {
                // Switches the shared pager back to its first page.
                TaxiWaitingActivity.vPager.setCurrentItem(0);
            }
        });
        // The timer lives in shared configuration, so it is cancelled before a new one starts;
        // recreating the view then leaves a single polling timer.
        stopTimer();
        startTimer();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.parentActivity = activity;
    }

    private void startTimer()
    {
        if (Configuration.currentValues.waitingTimer == null)
        {
            Log.e("timer", "nulo");
            // The timer thread cannot touch the map, so each tick is posted to the UI thread
            // through the attached activity.
            Configuration.currentValues.waitingTimer = new Timer();
            final TimerTask timerTask = new TimerTask()
            {
                @Override
				public void run()
                {
                    parentActivity.runOnUiThread(new Runnable()
                    {
                        @Override
						public void run()
                        {
                            muestraPosicionActual();
                        }
                    });
                }
            };
            // First run has no delay, then one every 2500 ms, the same as the animation length in
            // animateMarker.
            Configuration.currentValues.waitingTimer.schedule(timerTask, 0, 2500);
        }
        else
        	Log.e("timer", "no nulo");
    }

    private void stopTimer()
    {
        if (Configuration.currentValues.waitingTimer != null)
        {
            Configuration.currentValues.waitingTimer.cancel();
            Configuration.currentValues.waitingTimer = null;
        }
    }

    public void muestraPosicionActual()
    {
        LatLng latlng;
        Coordinate loc = Configuration.currentValues.taxiLocation;
        System.out.println("posicion" + " " + loc);
        // A location counts as known unless it is null or both coordinates are exactly zero.
        if (loc != null && (loc.getLatitude() != 0 || loc.getLongitude() != 0))
            latlng = new LatLng(loc.getLatitude(), loc.getLongitude());

        else
        {
            map.clear();
            // the markers were removed from the map, so they have to be added again
            animatedMarker = null;
            userMarker = null;
            // default position while no taxi location is known
            latlng = new LatLng(4.589, -74.0879);
        }
        if (animatedMarker == null)
        {
            Bitmap b = BitmapFactory.decodeResource(parentActivity.getResources(), R.drawable.puntero_taxi);
            // Integer division halves each side, for example 64x80 becomes 32x40.
            b = Bitmap.createScaledBitmap(b, b.getWidth() / 2, b.getHeight() / 2, false);

            // A newly created marker is placed directly and not animated.
            animatedMarker = map.addMarker(new MarkerOptions().position(latlng).title("Mi RapidCab").icon(BitmapDescriptorFactory.fromBitmap(b)));
        }
        else
        {
            // Animation runs only when the position differs from the last animated target.
            if (!currentCoordinate.equals(latlng))
            {
                currentCoordinate = latlng;
                animateMarker(animatedMarker, latlng, false);
            }
        }
        if (userMarker == null)
        {
            Bitmap b = BitmapFactory.decodeResource(parentActivity.getResources(), R.drawable.puntero_usuario);
            b = Bitmap.createScaledBitmap(b, b.getWidth() / 2, b.getHeight() / 2, false);
            // The user marker is placed once at the stored user location and is not moved again
            // until map.clear resets it.
            userMarker = map.addMarker(new MarkerOptions().position(new LatLng(Configuration.currentValues.userLocation.getLatitude(), Configuration.currentValues.userLocation.getLongitude())).title("Mi " +
                    "Ubicación").icon(BitmapDescriptorFactory.fromBitmap(b)));
        }
    }

    @Override
	public void onCameraChange(CameraPosition position)
    {
    }

    public void animateMarker(final Marker marker, final LatLng toPosition, final boolean hideMarker)
    {
        System.out.println("posicionanimada" + " " + toPosition.latitude + "," + toPosition.longitude);
        final Handler handler = new Handler();
        // Keeps the current zoom when it is above 14 and otherwise uses 14. For example, 12
        // becomes 14, while 16 stays 16.
        cameraUpdate = CameraUpdateFactory.newLatLngZoom(toPosition, map.getCameraPosition().zoom <= zoom ? zoom : map.getCameraPosition().zoom);
        map.animateCamera(cameraUpdate, 2500, null);

        final long start = SystemClock.uptimeMillis();
        Projection proj = map.getProjection();
        // The start position is taken through the map projection as a screen point and converted
        // back to a LatLng.
        Point startPoint = proj.toScreenLocation(marker.getPosition());
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 2500;

        final Interpolator interpolator = new LinearInterpolator();

        // move the marker linearly from its current position to the target, one step per frame
        handler.post(new Runnable()
        {
            @Override
			public void run()
            {
                long elapsed = SystemClock.uptimeMillis() - start;
                // Linear interpolation makes t equal to the elapsed share of 2500 ms; at 1250 ms t
                // is 0.5, which puts the marker at the midpoint of start and target.
                float t = interpolator.getInterpolation((float) elapsed
                        / duration);
                double lng = t * toPosition.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * toPosition.latitude + (1 - t)
                        * startLatLng.latitude;

                marker.setPosition(new LatLng(lat, lng));

                // Runs again about every 16 ms until the full duration has passed.
                if (t < 1.0)
                    handler.postDelayed(this, 16);


                else
                {

                    // Visibility is set only after the last step.
                    if (hideMarker)
                        marker.setVisible(false);
                    else
                        marker.setVisible(true);
                }
            }
        });
    }
}
