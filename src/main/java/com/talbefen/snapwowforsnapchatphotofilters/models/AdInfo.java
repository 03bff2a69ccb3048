/*
 * Holds one ad entry read from a JSON object: its app link, image, promo image and numeric id,
 * with getters for the link, image and id.
 */
package com.talbefen.snapwowforsnapchatphotofilters.models;

import org.json.JSONException;
import org.json.JSONObject;

public class AdInfo {
    String appLink;
    String image;
    int adId;
    String promoImage;

    /**
     * Every key is required; a missing key, or an id that cannot be read as an int, makes the
     * org.json getter throw JSONException and no object is built.
     */
    public AdInfo(JSONObject jsonObject) throws JSONException {
        this.appLink = jsonObject.getString("ad_app_link");
        this.image = jsonObject.getString("ad_image");
        this.adId = jsonObject.getInt("id");
        this.promoImage = jsonObject.getString("ad_promo_image");
    }

    public String getAppLink() {
        return appLink;
    }

    public String getImage() {
        return image;
    }


    public int getAdId() {
        return adId;
    }



}
