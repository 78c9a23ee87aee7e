package com.renneren.user.location;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Location class (with LocationListener) to show the current location of the device.
 * 
 */
public class Location {

    /** Manager of the device location's provider. Controls if the GPS signal is available.*/
    private LocationManager locationManager;
    /** Address text box. This control will show the address of the current location.*/
    private EditText etAddress;
    /** Map where the user will be located in the moment he calls for a taxi service.*/
    private GoogleMap map;
    /** Context to call up the activity layout.*/
    Activity context;

    /** Coordinate object that contain the latitude and longitude values of the current location.*/
    private Coordinate currentCoordinate;

    /** Flag that tells whether the location provider is enabled.*/
    private static boolean GPSEnabled;

    /** Represents a map's camera position.*/
    public CameraPosition cameraPosition;

    /** Defines a camera update to apply to the map.*/
    private CameraUpdate cameraUpdate;
    /** String array to parse an entire address. */
    private String[] addressArray;
    /** String array to get a short version of an address. */
    private String[] shortAddressArray;

    /** Initializes a Location object with a context (Activity) as parameter, the GoogleMap and
     * the EditText where the address will be shown.
     * 
     * @param context (Activity) of this object (Location).
     * @param map where the Marker will be located.
     * @param etAddress EditText where the address will be shown.
     */
    public Location (Activity context, GoogleMap map, EditText etAddress){
        // The listener is registered in the constructor, so updates start as soon as the object
        // exists and continue until removeListener is called.
        this.context = context;
        this.map = map;
        this.etAddress = etAddress;

        locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);

        // enabledOnly is false, so the chosen provider may be disabled. isProviderEnabled below
        // records whether it is.
        String provider = getBestProvider();

        // Updates come no more often than every 10000 ms and only after a move of at least 10 m.
        locationManager.requestLocationUpdates(getBestProvider(), 10000, 10, this.locationListener);
        // The last known fix seeds currentCoordinate. If there is none, it stays null until the
        // first update.
        android.location.Location location = locationManager.getLastKnownLocation(provider);
        // GPSEnabled is static, so this value is shared by every instance.
        GPSEnabled = locationManager.isProviderEnabled(provider);

        if (location != null) {
            currentCoordinate = new Coordinate(location.getLatitude(), location.getLongitude());
        }

    }
    
    /** Handler of the LocationListener that is going to be used to get the Locations
     * provided by the location providers.
     */
    private LocationListener locationListener = new LocationListener() {
        /** Updates the current location of the device. 
         * Called when the location has changed.
         * 
         * @param l current location.
         */
        @Override
        public void onLocationChanged(android.location.Location l) {
            Log.e("locationListener", l.getLatitude() + " - " + l.getLongitude());
            // The map redraws only when there is no coordinate yet or either value differs
            // exactly. An identical fix is ignored.
            if (currentCoordinate == null || currentCoordinate.getLatitude() != l.getLatitude() || currentCoordinate.getLongitude() != l.getLongitude() ){
                currentCoordinate = new Coordinate(l.getLatitude(), l.getLongitude());
                muestraPosicionActual();
            }

        }
        /** Called when the provider is disabled by the user.
         * Disables GPS and shows the current location.
         * 
         * @param provider (GPS).
         */
        @Override
        public void onProviderDisabled(String provider) {
            Log.e("Location", "provider disabled");

            // The last coordinate is kept, so the map still centres on it after the provider is
            // disabled.
            setGPSEnabled(false);
            muestraPosicionActual();
        }

        /** Called when the provider is enabled by the user.
         * Enables GPS and shows the current location.
         * 
         * @param provider (GPS).
         */
        @Override
        public void onProviderEnabled(String provider) {
            Log.e("Location", "provider enabled");
            setGPSEnabled(true);
            muestraPosicionActual();
        }

        /** Logs the provider status.
         * 
         * @param provider (GPS).
         * @param status new GPS status.
         * @param extras network information.
         */
        @Override
        public void  onStatusChanged(String provider, int status,
                                     Bundle extras) {

            Log.i("", "Provider Status: " + status);


        }
    };

    /** Returns the current location of the device.
     * 
     * @return a Coordinate object with the location of the device.
     */
    public Coordinate getLocation() {

        // The cached coordinate is returned as is. The provider is queried only while there is
        // none, and the result may still be null.
        if (currentCoordinate == null) {
            String provider = getBestProvider();

            android.location.Location location = locationManager.getLastKnownLocation(provider);

            if(location != null) {
                currentCoordinate = new Coordinate(location.getLatitude(), location.getLongitude());
            }
        }

        System.out.println(currentCoordinate);
        return currentCoordinate;

    }

    /** Determines the location provider with the best accuracy.
     * 
     * @return the location provider with the best accuracy (GPS).
     */
    private String getBestProvider(){
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        String provider = locationManager.getBestProvider(criteria, false);
        return provider;
    }

    /** Determines if the GPS is enabled or not.
     * 
     * @return TRUE if the GPS is enabled, otherwise FALSE.
     */
    public boolean isGPSEnabled () {
        return GPSEnabled;
    }

    /** Sets the GPSEnable flag.
     * 
     * @param value flag value.
     */
    public void setGPSEnabled (Boolean value){
        GPSEnabled = value;
    }

    /**
     * This stops the updates requested in the constructor. Without it the listener keeps receiving
     * fixes.
     */
    public void removeListener() {
        locationManager.removeUpdates(locationListener);
    }

    /** Shows the current and valid location.
     * Moves the map camera to this previous current and valid location.
     */
    public void muestraPosicionActual () {

        getLocation();

        if (currentCoordinate == null) {

            // map.clear removes every marker and shape in both branches.
            map.clear();

            // With no coordinate the camera goes to a fixed point at zoom 10. The address field is
            // emptied and disabled until a fix arrives.
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(4.589, -74.0879), 10);
            map.animateCamera(cameraUpdate);
            etAddress.setHint("Verifique GPS. Esperando ubicación...");
            etAddress.setText("");
            etAddress.setEnabled(false);
        } else {
            map.clear();
            etAddress.setHint("");

            // With a coordinate the camera zooms to 16 on it, and the address field is enabled
            // again. The camera move fills it: MainActivity looks the address up off the UI thread.
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(currentCoordinate.getLatitude(), currentCoordinate.getLongitude()), 16);
            map.animateCamera(cameraUpdate);
            etAddress.setEnabled(true);
        }

    }

    /** Obtains the address that the specified latitude and longitude represents.
     * 
     * @param loc contain the latitude and longitude values from the device.
     * @return {@link Geocoder} a String with the address in the position that the Location indicates.
     */
    public String direccionPosicion (Coordinate loc) {

        // setEnabled throws a RuntimeException when called off the UI thread. It is caught here so
        // geocoding still runs.
        try {
            etAddress.setEnabled(true);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        String direccion = "";
        String shortDireccion = "";

        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        List<Address> addresses;
        try {

            // getFromLocation blocks on a lookup and asks for at most one result. It gives null
            // when the device has no geocoding service.
            addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);

            if (addresses != null && addresses.size() > 0) {
                direccion = addresses.get(0).getAddressLine(0);
            }
            else
                direccion = "";


        } catch (IOException e) {
            e.printStackTrace();

            // The Toast is posted to the UI thread because this method may run on another thread.
            // direccion stays "", so "" is returned.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Error al mostrar dirección.\nNo hay conexión a internet.", Toast.LENGTH_LONG).show();
                }
            });

        }

        if (direccion.equals("")) {
            shortDireccion = "";
        } else {
            try {

                // The short form keeps the first three space-separated words whole. From four
                // words on, it adds the part of the fourth word before its first "-" and ends with
                // " - ". For example, "A B C 12-34 D" gives "A B C 12 - ". Double spaces produce
                // empty words.
                addressArray = direccion.split(" ");
                // Text made only of spaces splits into an empty array and yields "".
                if(addressArray.length > 0){

                    if(addressArray.length == 1) {
                        shortDireccion = addressArray[0];
                    }
                    else if(addressArray.length == 2){
                        shortDireccion = addressArray[0] + " " + addressArray[1];
                    }
                    else if(addressArray.length == 3){
                        shortDireccion = addressArray[0] + " " + addressArray[1] + " " + addressArray[2];
                    }
                    else{
                        shortAddressArray = addressArray[3].split("-");
                        shortDireccion = addressArray[0] + " " + addressArray[1] + " " + addressArray[2] + " " + shortAddressArray[0] + " - ";
                    }
                }
                else{
                    shortDireccion = "";
                }

            } catch (ArrayIndexOutOfBoundsException e) {
                // A fourth word that is only "-" splits into an empty array. The resulting index
                // error turns the result into "".
                e.printStackTrace();
                shortDireccion = "";
            }

        }

        return shortDireccion;
    }


}
