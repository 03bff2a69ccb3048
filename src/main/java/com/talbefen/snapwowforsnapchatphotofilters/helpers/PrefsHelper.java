/*
 * Reads and writes float values in one private SharedPreferences file shared by all keys.
 */
package com.talbefen.snapwowforsnapchatphotofilters.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    public static Float getFloatPref(Context context, String prefKey) {
        // A missing key reads as 0.0, the same as a stored zero.
        return getPrefs(context).getFloat(prefKey, 0.0f);
    }

    public static void putFloatPref(Context context, String prefKey, float value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putFloat(prefKey, value);
        // commit writes synchronously, and its result is ignored.
        editor.commit();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("kSHARED_PREFERENCE", Context.MODE_PRIVATE);
    }
}
