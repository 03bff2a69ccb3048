/*
 * Looks up an approximate location from the device's IP address through a public JSON web service.
 * A response with status success (in any case) and non-empty lat and lon becomes a Location, and
 * its coordinates are stored in preferences. Any other outcome returns null, including a network
 * or parse exception.
 */
package com.talbefen.snapwowforsnapchatphotofilters.helpers;

import android.content.Context;
import android.location.Location;

import com.talbefen.snapwowforsnapchatphotofilters.app.HttpHelper;
import com.talbefen.snapwowforsnapchatphotofilters.models.LocationInfo;

import org.json.JSONObject;

public class LocationFetcher {

    public static Location fetchIpLocation(Context context) {
        LocationInfo locationInfo;

        try {
            String url = "http://ip-api.com/json/";
            String jsonResponse = HttpHelper.get(url, null);

            if (!AppUtils.isNullOrEmpty(jsonResponse)) {
                locationInfo = new LocationInfo(new JSONObject(jsonResponse));

                if (locationInfo.getStatus().equalsIgnoreCase("success") && !AppUtils.isNullOrEmpty(locationInfo.getLat()) && !AppUtils.isNullOrEmpty(locationInfo.getLon())) {
                    try {
                        Location locationResult = new Location("lastKnownLocation");

                        // A non-numeric lat or lon throws NumberFormatException, which ends in the
                        // null return with nothing stored.
                        double lat = Double.parseDouble(locationInfo.getLat());
                        double lng = Double.parseDouble(locationInfo.getLon());

                        locationResult.setLatitude(lat);
                        locationResult.setLongitude(lng);

                        // The coordinates are stored as floats, so precision drops: near 40
                        // degrees a float steps by about 0.000004.
                        PrefsHelper.putFloatPref(context, "last_lat_pref_key", (float) lat);
                        PrefsHelper.putFloatPref(context, "last_long_pref_key", (float) lng);
                        return locationResult;
                    } catch (NumberFormatException e) {
                    }
                }
            }
        } catch (Exception e) {}

        return null;
    }
}
