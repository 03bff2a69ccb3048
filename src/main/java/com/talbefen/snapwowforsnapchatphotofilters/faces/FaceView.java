/*
 * View that draws one bitmap scaled to fit inside its canvas, keeping the aspect ratio and
 * anchoring it at the top-left corner. setContent swaps the bitmap and requests a redraw, and each
 * draw records the fit factor in scale.
 */
package com.talbefen.snapwowforsnapchatphotofilters.faces;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class FaceView extends View
{
    private Bitmap bitmap;
    /**
     * Rewritten on every draw that has a bitmap; it stays 1 until then.
     */
    float scale = 1f;


    public FaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap != null) {
            drawFitted(canvas);
        }
    }

    private double drawFitted(Canvas canvas) {
        double viewWidth = canvas.getWidth();
        double viewHeight = canvas.getHeight();
        double imageWidth = bitmap.getWidth();
        double imageHeight = bitmap.getHeight();
        // Example: canvas 1000x800, bitmap 2000x1000. The ratios are 0.5 and 0.8, the smaller 0.5
        // wins, and the bitmap is drawn at 1000x500.
        double fitScale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);
        scale = (float) fitScale;
        double destW = imageWidth * fitScale;
        double destH = imageHeight * fitScale;
        Rect destRect = new Rect(0, 0, (int)destW, (int)destH);

        canvas.drawBitmap(bitmap, null, destRect, null);

        return fitScale;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }


    public void setContent(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }
}
