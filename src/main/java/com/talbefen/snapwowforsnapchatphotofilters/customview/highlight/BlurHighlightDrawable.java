/*
 * Bitmap drawable that can paint a soft outer glow beneath its image and reports an offset pair
 * used for size checks. The glow is built once in the constructor from the bitmap's alpha channel.
 * draw stretches the glow into the current bounds and then paints the bitmap itself, unless
 * setBlurEnabled(false) has turned the glow off.
 */
package com.talbefen.snapwowforsnapchatphotofilters.customview.highlight;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

public class BlurHighlightDrawable extends BitmapDrawable implements BoundedDrawable
{
	private float offsetX = 0.0f;
	private float offsetY = 0.0f;
	boolean blurEnabled = true;
	Rect cachedBounds = new Rect();

	BlurMaskFilter blurFilter;
	Paint paint;
	Bitmap blurBitmap;

	public BlurHighlightDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
		// An OUTER blur of radius 5 keeps only the halo outside the shape.
		blurFilter = new BlurMaskFilter(5, BlurMaskFilter.Blur.OUTER);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setMaskFilter(blurFilter);
		int[] offsetXY = new int[2];
		// extractAlpha reports the glow's offset in offsetXY, which is not kept; draw stretches
		// the whole glow bitmap to the bounds instead.
		blurBitmap = getBitmap().extractAlpha(paint, offsetXY);
	}

	@Override
	public float getOffsetX() {
		return offsetX;
	}

	@Override
	public void setOffset(float offsetX, float offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public void setBlurEnabled(boolean isEnabled)
	{
		this.blurEnabled = isEnabled;
		invalidateSelf();
	}

	@Override
	public boolean fitsWithin(RectF bounds) {
		// The box is compared against the offsets, not the intrinsic size: with offsets 30,30, a
		// 40 by 20 box fails on height.
		boolean fitsX = bounds.width() >= offsetX;
		boolean fitsY = bounds.height() >= offsetY;

		return fitsX && fitsY;
	}

	@Override
	public float getOffsetY() {
		return offsetY;
	}

	@Override
	public float getWidth() {
		return getIntrinsicWidth();
	}

	@Override
	public float getHeight() {
		return getIntrinsicHeight();
	}

	@Override
	public void draw(Canvas canvas)
	{
		if (blurEnabled) {
			// cachedBounds is reused, so no Rect is allocated on each draw.
			copyBounds(cachedBounds);
			canvas.drawBitmap(blurBitmap, null, cachedBounds, null);
		}
		super.draw(canvas);
	}

}
