/*
 * Drives LocationTracker through Robolectric's location-manager shadow and a geocoder shadow
 * defined here. Location is enabled in the settings and the permissions are granted. The test
 * checks there is no location before a fix, and that a simulated GPS fix becomes the current one.
 * It also checks the address looked up for the fix is stored in the settings as comma-joined
 * parts, and that turning recording off clears the location.
 */
package com.android.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.android.camera.util.CameraSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTrackerTest.MunichGeocoder.class)
public class LocationTrackerTest {

    /** A geocoder that knows one address, wherever it is asked. */
    @Implements(Geocoder.class)
    public static class MunichGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAdminArea("Bavaria");
            address.setLocality("Munich");
            address.setSubLocality("Altstadt");
            return Collections.singletonList(address);
        }
    }

    @Test
    public void recordsFixAndLooksUpItsAddress() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // commit writes synchronously, so the setting is stored before the tracker is built.
        CameraSettings.getInstance().getPreferences().edit().putBoolean(CameraSettings.KEY_LOCATION, true).commit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocationTracker tracker = new LocationTracker(activity, null);
        tracker.recordLocation(true);
        assertNull(tracker.getCurrentLocation());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.137);
        fix.setLongitude(11.575);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Runs the main looper so the queued location update reaches the tracker.
        shadowOf(Looper.getMainLooper()).idle();

        Location current = tracker.getCurrentLocation();
        assertEquals(48.137, current.getLatitude(), 1e-9);
        assertEquals(11.575, current.getLongitude(), 1e-9);
        // The address arrives asynchronously, so the test polls for up to ten seconds rather than
        // idling the looper.
        long end = System.currentTimeMillis() + 10000;
        while (CameraSettings.getInstance().getAddress().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Admin area, locality and sub-locality, in that order, joined by commas.
        assertEquals("Bavaria,Munich,Altstadt", CameraSettings.getInstance().getAddress());

        tracker.recordLocation(false);
        assertNull(tracker.getCurrentLocation());
    }
}
