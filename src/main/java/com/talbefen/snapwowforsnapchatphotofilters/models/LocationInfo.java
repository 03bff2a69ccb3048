/*
 * Holds a location lookup result read from JSON: status, latitude, longitude and country code,
 * each kept as a string.
 */
package com.talbefen.snapwowforsnapchatphotofilters.models;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationInfo {
    String lat;
    String status;
    String lon;
    String countryCode;

    /**
     * All four keys are required; any missing one makes getString throw JSONException.
     */
    public LocationInfo(JSONObject jsonObject) throws JSONException {
        this.status = jsonObject.getString("status");
        this.lat = jsonObject.getString("lat");
        this.lon = jsonObject.getString("lon");
        this.countryCode = jsonObject.getString("countryCode");
    }

    public String getStatus() {
        return status;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }


}
