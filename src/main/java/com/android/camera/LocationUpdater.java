/*
 * Location listener for one provider that keeps the latest fix in a reused Location object plus a
 * flag telling whether that fix is current. Each accepted fix is copied in, and when address
 * lookup is enabled in the settings a reverse geocode task is queued on the background executor.
 * Disabling the provider, or a LocationProvider status of out of service (0) or temporarily
 * unavailable (1), clears the flag.
 */
package com.android.camera;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.android.camera.util.CameraSettings;
import com.prisario.camera.gallery.util.thread.ThreadPools.BackgroundExecutor;

class LocationUpdater implements LocationListener {
    final LocationTracker owner;
    boolean hasFix;
    String  provider;
    Location location;

	@Override
	public void onLocationChanged(Location location) {
		// A fix at exactly 0 latitude and 0 longitude is treated as no fix and ignored.
		if (location.getLatitude() != 0.0 || location.getLongitude() != 0.0) {
            if (this.owner.listener != null && this.owner.recordLocation
                    && "gps".equals(this.provider)
                    && this.owner.listener == null) {
                throw null;
            }
            this.location.set(location);
            this.hasFix = true;
            if (CameraSettings.getInstance().isAddressLookupEnabled()) {
                BackgroundExecutor.execute(new ReverseGeocodeTask(this));
            }
        }
    }

	@Override
	public void onProviderDisabled(String provider) {
		this.hasFix = false;
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		if (status == 0 || status == 1) {
			this.hasFix = false;
            if (this.owner.listener != null && this.owner.recordLocation
                    && "gps".equals(provider) && this.owner.listener == null) {
                throw null;
            }
        }
    }

    public LocationUpdater(LocationTracker owner, String provider) {
    	this.owner = owner;
    	this.hasFix = false;
    	this.provider = provider;
    	this.location = new Location(this.provider);
    }
}
