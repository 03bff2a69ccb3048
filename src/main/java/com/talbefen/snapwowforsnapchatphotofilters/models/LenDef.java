/*
 * Describes one texture placed on the face: a resource path, size, the face slot it belongs to
 * with that slot's ordinal, and whether it is flipped around the Y axis. Len builds its list of
 * these from JSON.
 */
package com.talbefen.snapwowforsnapchatphotofilters.models;

import org.json.JSONException;
import org.json.JSONObject;

public class LenDef {
    public String resId;
    public LenSlot type;
    public int typeOrdinal;
    public int width;
    public int height;
    public boolean shouldRotateY = false;

    /**
     * typeOrdinal stores the position of these constants, so reordering or inserting them shifts
     * stored ordinals.
     */
    public enum LenSlot {
        LEFT_EAR,
        RIGHT_EAR,
        MOUTH,
        MOUTH2,
        FOREHEAD,
        FACE,
        GLASSES,
        GLASSES2,
        GLASSES_LEFT,
        GLASSES_RIGHT,
        NOSE,
        MOUTH_BASE,
        BEARD,
        MOUSTACHE,
        MOUSTACHE2,
        RIGHT_HAT,
        EARS,
        EARS_CENTER,
        EARS_CENTER2,
        HAT,
        LEFT_CHEEK,
        RIGHT_CHEEK,
        MAKEUP,
        EARS_TOP,
        FACE_LEFT,
        FACE_RIGHT;
    }

    /**
     * Unlike the JSON constructor, this one leaves typeOrdinal at its default 0.
     */
    LenDef(String resId, int width, int height, LenSlot type, boolean shouldRotateY) {
        this.resId = resId;
        this.width = width;
        this.height = height;
        this.type = type;
        this.shouldRotateY = shouldRotateY;
    }

    public LenDef(JSONObject jsonObject) throws JSONException {
        // The JSON value is relative; "hat.png" becomes "textures/hat.png".
        this.resId = "textures/"+jsonObject.getString("resId");
        this.width = jsonObject.getInt("width");
        this.height = jsonObject.getInt("height");
        // The type name must match a LenSlot constant exactly, case included, or valueOf throws
        // IllegalArgumentException.
        this.type = LenSlot.valueOf(jsonObject.getString("type"));
        this.typeOrdinal = this.type.ordinal();
        // Like width and height, shouldRotateY is required; a missing key throws JSONException.
        this.shouldRotateY = jsonObject.getBoolean("shouldRotateY");
    }
}
