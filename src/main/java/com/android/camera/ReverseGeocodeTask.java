/*
 * Background task that turns a location fix into a short address text and stores it in the camera
 * settings. It asks the platform geocoder for one address at the coordinates captured at
 * construction. It joins whichever of admin area, locality and sub-locality are present, each
 * followed by a divider string, then trims the last divider. No result, or an exception from the
 * lookup, stores an empty string.
 */
package com.android.camera;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import java.util.List;

import com.android.camera.util.CameraSettings;

import photo.filter.selfie.beauty.camera.R;

class ReverseGeocodeTask implements Runnable {
    final LocationUpdater updater;

    private final double latitude;
    private final double longitude;

    ReverseGeocodeTask(LocationUpdater locationUpdater) {
        this.updater = locationUpdater;
        // Read on the main thread, where fixes are set, before a newer fix can overwrite them.
        this.latitude = locationUpdater.location.getLatitude();
        this.longitude = locationUpdater.location.getLongitude();
    }

    @Override
    public void run() {
    	// The owner's context is cast to Activity, so it has to be one.
    	Activity activity = (Activity)this.updater.owner.context;
        Geocoder geocoder = new Geocoder(activity);
        StringBuilder address = new StringBuilder();
        String pro;
        String locality;
        String dis;
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude,longitude,1);
            if (addresses.size() > 0) {
                Address adres = addresses.get(0);
                pro = adres.getAdminArea();
                locality = adres.getLocality();
                dis = adres.getSubLocality();
                if (!TextUtils.isEmpty(pro)) {
                    address.append(pro);
                    address.append(activity.getResources().getString(R.string.divide));
                }
                if (!TextUtils.isEmpty(locality)) {
                    address.append(locality);
                    address.append(activity.getResources().getString(R.string.divide));
                }
                if (!TextUtils.isEmpty(dis)) {
                    address.append(dis);
                    address.append(activity.getResources().getString(R.string.divide));
                }
                // Deletes the single character where the last divider starts, so with parts A and
                // B and divider ',' the text A,B, becomes A,B. With no parts, lastIndexOf gives -1
                // and the exception is caught below.
                address.deleteCharAt(address.lastIndexOf(activity.getResources().getString(R.string.divide)));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        String addressStr = address.toString();
        CameraSettings.getInstance().setAddress(addressStr);
    }
}
