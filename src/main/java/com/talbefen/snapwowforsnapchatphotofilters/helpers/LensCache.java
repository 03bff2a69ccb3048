/*
 * Holds the lens and filter lists and their thumbnail name lists in one shared instance. When its
 * list is empty, getLenses or getFilters loads it from assets through AssetDataLoader. The loader
 * replaces the fields through the setters, and the getter then returns the new list. The thumbnail
 * name getters never load, so they return empty lists until the matching list getter has run.
 */
package com.talbefen.snapwowforsnapchatphotofilters.helpers;

import android.content.Context;

import com.talbefen.snapwowforsnapchatphotofilters.models.Len;

import java.util.ArrayList;

public class LensCache {

    private volatile static LensCache instance;
    ArrayList<Len> lenses;
    ArrayList<String> lensThumbNames;

    ArrayList<Len> filters;
    ArrayList<String> filterThumbNames;

    public LensCache() {
        lenses = new ArrayList<>();
        lensThumbNames = new ArrayList<>();
        filters = new ArrayList<>();
        filterThumbNames = new ArrayList<>();
    }

    public static LensCache getInstance( ) {
        if (instance == null) {
            synchronized (LensCache.class) {
                if (instance == null) {
                    instance = new LensCache();
                }
            }
        }
        return instance;
    }

    public ArrayList<Len> getLenses(Context mContext) {
        // An asset that yields no entries leaves the list empty, so each later call reads the
        // asset again.
        if (lenses == null || lenses.isEmpty()) {
            AssetDataLoader.loadLenses(mContext);
        }
        return lenses;
    }

    public void setLenses(ArrayList<Len> lenses) {
        this.lenses = lenses;
    }

    public ArrayList<String> getLensThumbNames() {
        return lensThumbNames;
    }

    public ArrayList<Len> getFilters(Context mContext) {
        // After a load this list holds at least the no-filter entry at index 0.
        if (filters == null || filters.isEmpty()) {
            AssetDataLoader.loadFilters(mContext);
        }
        return filters;
    }

    public void setLensThumbNames(ArrayList<String> lensThumbNames) {
        this.lensThumbNames = lensThumbNames;
    }

    public ArrayList<String> getFilterThumbNames() {
        return filterThumbNames;
    }

    public void setFilters(ArrayList<Len> filters) {
        this.filters = filters;
    }

    public void setFilterThumbNames(ArrayList<String> filterThumbNames) {
        this.filterThumbNames = filterThumbNames;
    }
}
