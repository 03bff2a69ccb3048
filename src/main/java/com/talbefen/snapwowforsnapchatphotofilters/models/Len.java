/*
 * Describes one face lens built from a JSON object: its id, thumbnail name, optional filter name,
 * gender and event, a filter type with its enum ordinal, string filter parameters and a list of
 * LenDef textures. The no-argument constructor makes a lens with the empty filter and no textures.
 * getFilterDataKeys exposes the parameter names.
 */
package com.talbefen.snapwowforsnapchatphotofilters.models;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Len {
    public String thumbName;
    public ArrayList<LenDef> lenDefList = new ArrayList<LenDef>();
    public int lenId;
    public String filterName;
    public String filterType = null;
    public int filterTypeOrdinal;
    public Map<String, String> filterData = new HashMap<String, String>();
    public String gender = null;
    public String event = null;

    /**
     * Values of the filterType string must match these names exactly; filterTypeOrdinal stores the
     * position, so reordering or inserting constants changes stored ordinals.
     */
    enum FilterType {
        EMPTY_FILTER,
        FILTER_1,
        FILTER_2,
        GRAYSCALE;
    }

    /**
     * Empty lens: id 10000, thumbnail "lnone", EMPTY_FILTER with ordinal 0, no textures and no
     * filter data.
     */
    public Len() {
        this.lenId = 10000;
        this.thumbName = "lnone";
        this.filterType = "EMPTY_FILTER";
        this.filterTypeOrdinal = Len.FilterType.valueOf(this.filterType).ordinal();
        this.filterName = "";
    }

    /**
     * Only lenId is required; for lenId 42 the thumbnail name becomes "l42".
     */
    public Len(JSONObject jsonObject) throws JSONException {
        this.lenId = jsonObject.getInt("lenId");
        this.thumbName = String.format("l%s", this.lenId);
        this.filterName = "";
        if (jsonObject.has("filterName")) this.filterName = jsonObject.getString("filterName");

        if (jsonObject.has("gender")) this.gender = jsonObject.getString("gender");

        if (jsonObject.has("event")) this.event = jsonObject.getString("event");

        // An absent filterType falls back to EMPTY_FILTER; a present value that names no
        // FilterType constant makes valueOf throw IllegalArgumentException rather than
        // JSONException.
        if (jsonObject.has("filterType")) this.filterType = jsonObject.getString("filterType");
        else this.filterType = "EMPTY_FILTER";
        this.filterTypeOrdinal = Len.FilterType.valueOf(this.filterType).ordinal();

        if (jsonObject.has("filterData")) {
            JSONObject filterDataObject = jsonObject.getJSONObject("filterData");
            Iterator<String> keys = filterDataObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each entry is read on its own, so an entry whose getString throws is skipped and
                // the rest are still copied.
                try {
                    String value = filterDataObject.getString(key);
                    this.filterData.put(key, value);
                } catch (JSONException e) {
                    // skip entries that cannot be read
                }
            }
        }

        // Every element must be a JSON object that LenDef can parse; otherwise the exception
        // aborts this whole constructor.
        if (jsonObject.has("lenDefs")) {
            JSONArray lenDefArray = jsonObject.getJSONArray("lenDefs");
            for (int i = 0; i < lenDefArray.length(); ++i) {
                JSONObject itemObj = lenDefArray.getJSONObject(i);
                this.lenDefList.add(new LenDef(itemObj));
            }
        }
    }

    /**
     * When the map is empty a new mutable ArrayList is returned; otherwise Arrays.asList gives a
     * fixed-size list. Key order follows HashMap iteration, not the JSON order.
     */
    public List<String> getFilterDataKeys() {
        List<String> itemList = new ArrayList<>();
        if (!this.filterData.keySet().isEmpty()) {
            itemList = Arrays.asList(this.filterData.keySet().toArray(new String[this.filterData.keySet().size()]));
        }
        return itemList;
    }

    public void loadLenDef() {

    }
}
