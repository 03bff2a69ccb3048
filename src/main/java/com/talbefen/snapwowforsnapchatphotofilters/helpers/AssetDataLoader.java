/*
 * Parses the lens and filter lists from JSON array assets into Len objects and publishes them to
 * the shared LensCache, together with matching thumbnail name lists. LensCache calls these loaders
 * when its lists are empty. Each list stays index-aligned with its name list.
 */
package com.talbefen.snapwowforsnapchatphotofilters.helpers;

import android.content.Context;

import com.talbefen.snapwowforsnapchatphotofilters.models.Len;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetDataLoader {

    public static void loadLenses(Context mContext) {
        ArrayList<Len> lenses = new ArrayList<>();
        ArrayList<String> lensThumbNames = new ArrayList<>();
        try {
            String dataString = AppUtils.readAssetText(mContext, "lens.txt");
            JSONArray jsonArray = new JSONArray(dataString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject lensJsonObj = jsonArray.getJSONObject(i);

                Len len = new Len(lensJsonObj);
                lensThumbNames.add(len.thumbName);
                lenses.add(len);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LensCache.getInstance().setLenses(lenses);
        LensCache.getInstance().setLensThumbNames(lensThumbNames);
    }

    public static void loadFilters(Context mContext) {
        ArrayList<Len> filters = new ArrayList<>();
        ArrayList<String> filterThumbNames = new ArrayList<>();
        try {
            String dataString = AppUtils.readAssetText(mContext, "filters.txt");
            JSONArray jsonArray = new JSONArray(dataString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                Len len = new Len(jsonObj);
                // Filter thumbnails are named from the id rather than from thumbName, e.g. lenId 7
                // gives f7.
                filterThumbNames.add(String.format("f%s", len.lenId));
                filters.add(len);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The no-argument Len goes first in both lists, so index 0 is the no-filter choice and
        // later indices stay aligned. It also keeps the filter list non-empty even when the asset
        // fails.
        Len noFilter = new Len();
        filters.add(0, noFilter);
        filterThumbNames.add(0, filters.get(0).thumbName);

        LensCache.getInstance().setFilters(filters);
        LensCache.getInstance().setFilterThumbNames(filterThumbNames);
    }
}
