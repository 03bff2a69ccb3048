package com.talbefen.snapwowforsnapchatphotofilters.helpers;

import android.content.Context;

import com.talbefen.snapwowforsnapchatphotofilters.models.Len;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class LenSorter {

    /**
     * Stable, in place: lenses whose event is today first, then those of the saved gender, then
     * the rest, each group in file order. The lens thumb names are rebuilt in the new order.
     */
    public static void sortLens(ArrayList<Len> lenses, String birthDate, String gender, Context context) {
        ArrayList<Len> events = new ArrayList<>();
        ArrayList<Len> genders = new ArrayList<>();
        ArrayList<Len> rest = new ArrayList<>();
        Date today = new Date();
        for (Len len : lenses) {
            if (isEventOn(len.event, today, birthDate)) {
                events.add(len);
            } else if (gender.equals(len.gender)) {
                genders.add(len);
            } else {
                rest.add(len);
            }
        }
        lenses.clear();
        lenses.addAll(events);
        lenses.addAll(genders);
        lenses.addAll(rest);

        ArrayList<String> thumbNames = new ArrayList<>();
        for (Len len : lenses) {
            thumbNames.add(len.thumbName);
        }
        LensCache.getInstance().setLensThumbNames(thumbNames);
    }

    /**
     * "BIRTHDAY" matches the birth date's day and month (dd-MM-yyyy); any other event is a range
     * "dd-MM-yyyy,dd-MM-yyyy". A range that does not parse never matches.
     */
    static boolean isEventOn(String event, Date day, String birthDate) {
        if (event == null) {
            return false;
        }
        if (event.equals("BIRTHDAY")) {
            return birthDate.startsWith(AppUtils.formatDate(day, "dd-MM-"));
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            String[] range = event.split(",");
            return AppUtils.isDateInRange(day, format.parse(range[0]), format.parse(range[1]));
        } catch (Exception e) {
            return false;
        }
    }
}
