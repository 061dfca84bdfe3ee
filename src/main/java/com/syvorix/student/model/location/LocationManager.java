/*
 * Gives a position and, when it can, a city name, using the platform location service. Both public
 * methods begin with lastFix, which finds the newest cached fix across the enabled providers.
 * requestLocation geocodes that fix through locate, or waits for one fresh fix when none is
 * cached. A SecurityException from missing permission is logged and treated as no fix, so callers
 * get 0,0 with no city instead of an error.
 */
package com.syvorix.student.model.location;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.LocationListener;
import android.os.Looper;

import com.syvorix.student.utils.XLog;

import java.util.List;
import java.util.Locale;

/**
 * 定位: the fix from Android's own location service, the city name from its geocoder.
 */
public class LocationManager {

    /**
     * Called at most once per request, on the caller's own thread when an answer is ready at once.
     */
    public interface LocationManagerListener {
        void onReceiveLocation(Location location);
    }

    private final Context context;
    private final android.location.LocationManager manager;

    public LocationManager(Context context) {
        this.context = context;
        manager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The newest fix any provider holds; without one (or without the permission) 0,0 and no city.
     */
    public Location getLastLocation() {
        android.location.Location last = lastFix();
        return last == null ? new Location(0, 0, null) : new Location(last.getLatitude(), last.getLongitude(), null);
    }

    /**
     * Tells the listener the location with its city: at once from the last fix, else at the next
     * fix; without a provider or the permission, a location with no city.
     */
    public void requestLocation(final LocationManagerListener listener) {
        android.location.Location last = lastFix();
        if (last != null) {
            listener.onReceiveLocation(locate(last));
            return;
        }
        try {
            // With true, only enabled providers count; null means none is on.
            String provider = manager.getBestProvider(new Criteria(), true);
            if (provider != null) {
                // The fix comes once, on the main looper, so locate runs there; if no fix ever
                // arrives, the listener is never called.
                manager.requestSingleUpdate(provider, new LocationListener() {
                    @Override
                    public void onLocationChanged(android.location.Location fix) {
                        listener.onReceiveLocation(locate(fix));
                    }
                }, Looper.getMainLooper());
                return;
            }
        } catch (SecurityException e) {
            XLog.e("LocationManager", "no location permission");
        }
        // Reached with no enabled provider or no permission; since lastFix found nothing, this
        // normally gives 0,0 and no city.
        listener.onReceiveLocation(getLastLocation());
    }

    private android.location.Location lastFix() {
        android.location.Location last = null;
        try {
            for (String provider : manager.getProviders(true)) {
                android.location.Location fix = manager.getLastKnownLocation(provider);
                // Keeps the latest timestamp, e.g. gps at 1000 and network at 2000 picks the
                // network fix.
                if (fix != null && (last == null || fix.getTime() > last.getTime())) {
                    last = fix;
                }
            }
        } catch (SecurityException e) {
            XLog.e("LocationManager", "no location permission");
        }
        return last;
    }

    private Location locate(android.location.Location fix) {
        String city = null;
        try {
            List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                // The admin area stands in when there is no locality; if both are null, or the
                // lookup finds nothing or throws, the city stays null.
                city = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
            }
        } catch (Exception e) {
            XLog.e("LocationManager", "geocoder: " + e);
        }
        return new Location(fix.getLatitude(), fix.getLongitude(), city);
    }
}
