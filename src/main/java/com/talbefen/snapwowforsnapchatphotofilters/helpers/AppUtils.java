/*
 * Stateless static helpers for resources, asset text, strings and dates. Only isDateInRange uses
 * the shared compactDateFormat, whose year-month-day digits sort in the same order as the days
 * they stand for.
 */
package com.talbefen.snapwowforsnapchatphotofilters.helpers;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

public class AppUtils {

    static SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);

    /**
     * Maps a 0..100 percentage onto min..max, e.g. percent 50 with 0..2 gives 1.0; values outside
     * 0..100 extrapolate.
     */
    public static float interpolate(int percent, float min, float max) {
        return min + (percent * (max - min) / 100);
    }

    /**
     * From API 23 (M) up it goes through ContextCompat. Older versions use Resources.getColor,
     * which takes no theme.
     */
    public static final int getColorCompat(Context context, int id) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, id);
        } else {
            return context.getResources().getColor(id);
        }
    }

    public static int getResourceId(Context mContext, String pVariableName, String pResourcename, String pPackagename)
    {
        try {
            // getIdentifier itself returns 0 when no resource matches. -1 comes back only when the
            // lookup throws.
            return mContext.getResources().getIdentifier(pVariableName, pResourcename, pPackagename);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static String readAssetText(Context mContext, String fileName) {
        String result = "";
        try {
            InputStream is = mContext.getAssets().open(fileName);
            // Splits the asset on whitespace and rejoins the tokens with single spaces, so line
            // breaks collapse and a trailing space remains, e.g. "a\n  b" becomes "a b ". A
            // missing asset yields an empty string.
            Scanner s = new Scanner(is);
            StringBuilder sb = new StringBuilder();
            while(s.hasNext())
            {
                sb.append(s.next());
                sb.append(" ");
            }
            result = sb.toString();
            s.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String formatDate(Date date, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        return dateFormat.format(date);
    }

    public static boolean isNullOrEmpty(String text) {
        // Also counts the literal word null in any letter case, such as "NULL", as empty.
        return (text == null || text.length() <= 0 || text.equalsIgnoreCase("null"));
    }

    public static boolean isDateInRange(Date dateToTest, Date start, Date end) {
        // Compares whole calendar days with both ends inclusive, so a test time of 23:59 on the
        // end day still passes: each date becomes an eight-digit yyyyMMdd string before comparing.
        return compactDateFormat.format(dateToTest).compareTo(compactDateFormat.format(start)) >= 0 && compactDateFormat.format(dateToTest).compareTo(compactDateFormat.format(end)) <= 0;
    }
}
