/*
 * Gets a single location fix and hands it to an OnLocationListener. If neither GPS nor network is
 * enabled, it reports null at once. Otherwise it chooses the best enabled provider and delivers
 * that provider's last known location if there is one. If there is none, it requests one update on
 * the caller's looper and gives up after TIMEOUT. The listener field is cleared after a delivered
 * fix or a disabled provider, so a later timeout or callback does not report a second time.
 */
package com.lorranex.android.siventas.bertoldi.service;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class LocationService implements LocationListener {

    OnLocationListener listener;
    private LocationManager locationManager;
    private String provider;
    private Handler myHandler;
    /**
     * Milliseconds to wait for the single update (10 seconds) before reporting null.
     */
    private final int TIMEOUT = 10000;

    public LocationService() {
    }

    public void requestLocation(Context context, OnLocationListener listener) {

        try{
        this.listener = listener;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // Reports null together with whatever the provider field holds at this point; no
            // provider has been chosen yet in this call.
            this.listener.onLocationChanged(null, provider);
            return;
        }

        // Define the criteria how to select the location provider
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_MEDIUM);

        // Get the name of the best provider
        provider = locationManager.getBestProvider(criteria, true);
        Looper location_looper = Looper.myLooper();
        // Initialize the location fields

        Location lastLocation = (provider != null) ? locationManager.getLastKnownLocation(provider) : null;
        if (lastLocation != null) {
            this.listener.onLocationChanged(lastLocation, null);
        } else {
            locationManager.requestSingleUpdate(criteria, this, location_looper);

            // Give up on the single update after the timeout
            myHandler = new Handler(location_looper);
            // This timeout is not cancelled when a fix arrives. In that case the listener is
            // already null, so the check below skips the second report and only removeUpdates
            // runs.
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    locationManager.removeUpdates(LocationService.this);
                    if (LocationService.this.listener != null) {
                        LocationService.this.listener.onLocationChanged(null, provider);
                    }
                }
            }, TIMEOUT);
        }
        }catch (Exception e){
            // Any exception, for example a missing location permission, reports null with a
            // message in the provider argument instead of a provider name.
            this.listener.onLocationChanged(null,"Compruebe los permisos de la app sobre el GPS");
        }
    }


    @Override
    public void onLocationChanged(Location location) {
        listener.onLocationChanged(location, null);
        // Clearing the listener makes the pending timeout a no-op for the caller.
        listener = null;
        locationManager.removeUpdates(this);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        Log.i("", "");
    }

    @Override
    public void onProviderEnabled(String s) {
        Log.i("", "");
    }

    @Override
    public void onProviderDisabled(String s) {
        // The name of the disabled provider is passed as the second argument, and the listener is
        // cleared so nothing else is reported.
        listener.onLocationChanged(null, s);
        listener = null;
        locationManager.removeUpdates(this);
    }

    public interface OnLocationListener {
        public void onLocationChanged(Location location, String provider);
    }


}
