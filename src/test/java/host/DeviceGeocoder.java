/*
 * Stands in for Geocoder in tests. isPresent returns true, and getFromLocation compares the query
 * against every row of PLACES using the angle from distance, then fills one Address from the
 * closest row while keeping the queried coordinates rather than the city's.
 */
package host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The geocoder's stand-in (the platform's is backed by a server; Robolectric's answers nothing):
 * a location is named by the nearest of a small table of world cities, by great-circle distance.
 * Registered by the start command; no app logic.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {
    /**
     * Columns are locality, admin area, country name, country code, latitude and longitude in
     * degrees. getFromLocation reads them by index and casts the last two to Double, so row order
     * and types must stay.
     */
    private static final Object[][] PLACES = {
            {"Paris", "Île-de-France", "France", "FR", 48.8566, 2.3522},
            {"London", "England", "United Kingdom", "GB", 51.5072, -0.1276},
            {"Berlin", "Berlin", "Germany", "DE", 52.52, 13.405},
            {"Rome", "Lazio", "Italy", "IT", 41.9028, 12.4964},
            {"Madrid", "Community of Madrid", "Spain", "ES", 40.4168, -3.7038},
            {"New York", "New York", "United States", "US", 40.7128, -74.006},
            {"San Francisco", "California", "United States", "US", 37.7749, -122.4194},
            {"Mexico City", "Mexico City", "Mexico", "MX", 19.4326, -99.1332},
            {"São Paulo", "São Paulo", "Brazil", "BR", -23.5505, -46.6333},
            {"Cairo", "Cairo", "Egypt", "EG", 30.0444, 31.2357},
            {"Tokyo", "Tokyo", "Japan", "JP", 35.6762, 139.6503},
            {"Sydney", "New South Wales", "Australia", "AU", -33.8688, 151.2093},
    };

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // For finite coordinates, the first row's distance beats Double.MAX_VALUE and sets
        // nearest.
        Object[] nearest = null;
        double best = Double.MAX_VALUE;
        for (Object[] place : PLACES) {
            double distance = distance(latitude, longitude, (Double) place[4], (Double) place[5]);
            // The strict comparison keeps the earlier row when two are equally close.
            if (distance < best) {
                best = distance;
                nearest = place;
            }
        }
        Address address = new Address(Locale.getDefault());
        address.setLocality((String) nearest[0]);
        address.setAdminArea((String) nearest[1]);
        address.setCountryName((String) nearest[2]);
        address.setCountryCode((String) nearest[3]);
        address.setAddressLine(0, nearest[0] + ", " + nearest[2]);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        // A maxResults of zero or less yields an empty list. Any positive value yields exactly one
        // address.
        return maxResults > 0 ? Collections.singletonList(address) : Collections.emptyList();
    }

    /** The central angle between two points, by the haversine formula. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        // The result is in radians. Since Earth's radius is constant, it ranks places like
        // kilometres would. For example, (0,0) to (0,90): h = sin²(π/4) = 0.5, and 2·asin(√0.5) =
        // π/2.
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * Math.asin(Math.sqrt(h));
    }
}
