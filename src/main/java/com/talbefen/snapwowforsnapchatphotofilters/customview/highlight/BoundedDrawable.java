/*
 * Contract for drawables with a float size, an offset pair and a fit test. Its draw and setBounds
 * signatures match Drawable, so Drawable subclasses satisfy them by inheritance.
 */
package com.talbefen.snapwowforsnapchatphotofilters.customview.highlight;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

public interface BoundedDrawable {

	public void draw(Canvas canvas);

	public float getOffsetX();

	public float getOffsetY();

	public boolean fitsWithin(RectF bounds);

	public float getWidth();

	public float getHeight();

	public void setBounds(Rect cropRect);

	public void setBounds(int left, int top, int right, int bottom);

	public void setOffset(float offsetX, float offsetY);
}
