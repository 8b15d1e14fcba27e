package com.android.camera;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

/**
 * Follows the device's place while pictures get their location (the AOSP camera's
 * LocationManager): one {@link LocationUpdater} each for the network and the GPS provider.
 */
public class LocationTracker {
    private static final String TAG = "LocationTracker";
    private static final long MIN_TIME_MS = 1000;

    /** The screen the tracker serves; the address lookup needs it to be an Activity. */
    final Context context;
    /** The screen's GPS indicator, where it has one; only its presence is checked. */
    final Object listener;
    boolean recordLocation;
    private final LocationUpdater[] updaters;

    public LocationTracker(Context context, Object listener) {
        this.context = context;
        this.listener = listener;
        this.updaters = new LocationUpdater[]{
                new LocationUpdater(this, LocationManager.NETWORK_PROVIDER),
                new LocationUpdater(this, LocationManager.GPS_PROVIDER)};
    }

    /** Starts or stops the location updates of both providers. */
    public void recordLocation(boolean record) {
        if (recordLocation == record) {
            return;
        }
        recordLocation = record;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        for (LocationUpdater updater : updaters) {
            if (!record) {
                manager.removeUpdates(updater);
                continue;
            }
            try {
                manager.requestLocationUpdates(updater.provider, MIN_TIME_MS, 0f, updater);
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission for, or no such, provider: it is skipped.
                Log.i(TAG, "No location updates from " + updater.provider, e);
            }
        }
    }

    /** The newest fix of the providers that have one, or null (also while not recording). */
    public Location getCurrentLocation() {
        if (!recordLocation) {
            return null;
        }
        Location newest = null;
        for (LocationUpdater updater : updaters) {
            if (updater.hasFix && (newest == null || updater.location.getTime() > newest.getTime())) {
                newest = updater.location;
            }
        }
        return newest == null ? null : new Location(newest);
    }
}
