/*
 * Copies a bitmap onto a new w by h canvas at the top-left, cropping anything beyond w or h. It
 * then draws the logo drawable in the bottom-right corner.
 */
package com.talbefen.snapwowforsnapchatphotofilters.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.talbefen.snapwowforsnapchatphotofilters.R;

public class WatermarkHelper {

    static public Bitmap addLogoWatermark(Bitmap source, Context mContext, int w, int h) {
        Bitmap result = Bitmap.createBitmap(w, h, source.getConfig());

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, 0, 0, null);

        Bitmap logo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logo);
        if (logo != null) {
            // The offsets put the logo's corner on the canvas corner, e.g. w 1080 with a 200-wide
            // logo gives x 880.
            canvas.drawBitmap(logo, w - logo.getWidth(), h - logo.getHeight(), null);
        }

        return result;
    }
}
