/*
 * Persists a device location fix in SharedPreferences under fixed keys and returns it later only
 * while it is recent. put only stages changes on an editor, which the caller must commit or apply.
 * get checks the time the fix was saved, not the fix's own time, against an expiry the caller
 * passes in.
 */
package com.quaretia.empower.shared.model;

import android.content.SharedPreferences;
import android.location.Location;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stores the last device fix in SharedPreferences and reads it back while it is fresh.
 */
public class LastKnownLocationHelper {
    private static final String LATITUDE = "lastLocationLatitude";
    private static final String LONGITUDE = "lastLocationLongitude";
    private static final String TIME = "lastLocationTime";
    private static final String ACCURACY = "lastLocationAccuracy";
    private static final String SAVED_AT = "lastLocationSavedAt";
    private static final String PROVIDER = "lastLocationProvider";

    /** A null location removes the stored fix. */
    public static void put(SharedPreferences.Editor editor, @Nullable Location location) {
        if (location == null) {
            editor.remove(LATITUDE).remove(LONGITUDE).remove(TIME).remove(ACCURACY).remove(SAVED_AT).remove(PROVIDER);
            return;
        }
        // Coordinates are stored as raw long bits because SharedPreferences has no double type,
        // and this keeps full double precision.
        editor.putLong(LATITUDE, Double.doubleToRawLongBits(location.getLatitude()))
            .putLong(LONGITUDE, Double.doubleToRawLongBits(location.getLongitude()))
            .putLong(TIME, location.getTime())
            .putFloat(ACCURACY, location.getAccuracy())
            .putLong(SAVED_AT, System.currentTimeMillis())
            .putString(PROVIDER, location.getProvider());
    }

    /** The stored fix, or null when there is none or it was saved more than expirationMs ago. */
    @Nullable
    public static LastKnownLocation get(SharedPreferences preferences, long expirationMs) {
        // The save time marks whether a fix is stored, since put writes or removes all six keys
        // together.
        if (!preferences.contains(SAVED_AT)) return null;
        long savedAt = preferences.getLong(SAVED_AT, 0L);
        // With expirationMs 60000, a fix saved 90000 ms ago gives 90000 > 60000 and returns null,
        // while one saved exactly 60000 ms ago is still returned.
        if (System.currentTimeMillis() - savedAt > expirationMs) return null;
        LatLng latLng = new LatLng(
            Double.longBitsToDouble(preferences.getLong(LATITUDE, 0L)),
            Double.longBitsToDouble(preferences.getLong(LONGITUDE, 0L)));
        return new LastKnownLocation(latLng, preferences.getLong(TIME, 0L),
            preferences.getFloat(ACCURACY, 0f), savedAt, String.valueOf(preferences.getString(PROVIDER, "")));
    }
}
