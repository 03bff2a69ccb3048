/*
 * Places lens images over a zoomable image view and keeps each placed one in a static list shared
 * by all callers. addHighlight loads an asset bitmap and wraps it in a glow-capable drawable. It
 * then sizes and centers the drawable in view coordinates, converts that box into image
 * coordinates, and registers the resulting HighlightView with both the overlay and the list.
 * drawHighlights later renders the listed highlights onto a caller's canvas. clearHighlights, or a
 * highlight's own remove listener, takes highlights out of both the overlay and the list.
 */
package com.talbefen.snapwowforsnapchatphotofilters.customview.geometry;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.talbefen.snapwowforsnapchatphotofilters.R;
import com.talbefen.snapwowforsnapchatphotofilters.customview.HighlightView;
import com.talbefen.snapwowforsnapchatphotofilters.customview.MyImageViewDrawableOverlay;
import com.talbefen.snapwowforsnapchatphotofilters.customview.highlight.BlurHighlightDrawable;
import com.talbefen.snapwowforsnapchatphotofilters.models.LenDef;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HighlightHelper {

	/**
	 * The list is static, so it outlives any single view. Copy-on-write iteration in
	 * drawHighlights walks a snapshot, so a highlight removed during a draw does not throw
	 * ConcurrentModificationException.
	 */
	private static List<HighlightView> highlights = new CopyOnWriteArrayList<HighlightView>();

	public interface RemoveCallback
	{
		void onRemove(LenDef mLensDef);
	}

	public HighlightHelper()
	{

	}

	/**
	 * Decodes an asset into a bitmap and returns a filtered copy scaled by scaleX and scaleY. An
	 * IOException from opening or closing the stream yields null, which addHighlight treats as
	 * nothing to add.
	 */
	public static Bitmap loadScaledBitmap(Context context, String filename, float scaleX, float scaleY)
	{
		AssetManager asset = context.getAssets();
		InputStream stream;
		Bitmap bitmap = null;
		try
		{
			stream = asset.open(filename);
			bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Matrix m = new Matrix();
			m.postScale(scaleX, scaleY);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
		} catch (IOException e) {
			return null;
		}

		return bitmap;
	}

	public static HighlightView addHighlight(final ImageViewTouch imageView, Context context, final LenDef lens, float scaleX, float scaleY, final RemoveCallback callback)
	{
		// lens.resId is used as an asset path, not as a resource id.
		Bitmap bitmap = HighlightHelper.loadScaledBitmap(context, lens.resId, scaleX, scaleY);

		if (bitmap == null) {
			return null;
		}

		BlurHighlightDrawable drawable = new BlurHighlightDrawable(context.getResources(), bitmap);
		drawable.setAntiAlias(true);
		// The 30 by 30 offset is what the drawable's fitsWithin compares a box's width and height
		// against.
		drawable.setOffset(30, 30);
		final MyImageViewDrawableOverlay overlay = (MyImageViewDrawableOverlay) imageView;
		final HighlightView hv = new HighlightView(imageView, R.style.HighlightAppTheme, drawable);
		hv.setHandleSize(10);
		// Removal undoes the registrations made below, overlay first and then the list, redraws
		// the view, and finally reports which lens went away.
		hv.setOnRemoveListener(new HighlightView.OnRemoveListener() {
			@Override
			public void onRemove() {
				overlay.removeHighlightView(hv);
				HighlightHelper.highlights.remove(hv);
				overlay.invalidate();
				callback.onRemove(lens);
			}
		});

		Matrix mImageMatrix = imageView.getImageViewMatrix();

		int cropWidth = imageView.getWidth();
		int cropHeight = imageView.getHeight();
		int drawableWidth = (int) drawable.getWidth();
		int drawableHeight = (int) drawable.getHeight();

		// a drawable larger than the view is scaled down to half of the fitting size and centered
		RectF standard = null;
		// Example: view 1080x1920, drawable 1500x1000. 1500 exceeds 1080, the width ratio 0.72
		// beats the height ratio 1.92, and halving it gives 0.36, so the drawable becomes 540x360.
		// Around the center (540,960) that yields the box 270,780 to 810,1140.
		if (Math.max(drawableWidth, drawableHeight) > Math.min(imageView.getWidth(), imageView.getHeight())) {
			float widthRatio = (float) imageView.getWidth() / (float) drawableWidth;
			float heightRatio = (float) imageView.getHeight() / (float) drawableHeight;

			float ratio = widthRatio < heightRatio ? widthRatio : heightRatio;

			drawableWidth = (int) ((float) drawableWidth * (ratio / 2f));
			drawableHeight = (int) ((float) drawableHeight * (ratio / 2f));

			int imageCenterX = imageView.getWidth() / 2;
			int imageCenterY = imageView.getHeight() / 2;

			standard = new RectF(imageCenterX - drawableWidth/2,
					imageCenterY - drawableHeight/2,
					imageCenterX + drawableWidth/2,
					imageCenterY + drawableHeight/2);

			// The inset restores size lost when odd sizes were halved with integer division. A
			// 541-wide drawable gives a 540-wide box and an inset of -0.5, which widens it back to
			// 541; even sizes get an inset of 0.
			float xInset = (standard.width() - drawableWidth) / 2.0f;
			float yInset = (standard.height() - drawableHeight) / 2.0f;

			standard.inset(xInset, yInset);
		}

		int x;
		int y;
		if (standard != null) {
			x = (int) standard.left;
			y = (int) standard.top;
		} else {
			// A drawable that fits keeps its size and is centered in the view.
			x = (cropWidth - drawableWidth) / 2;
			y = (cropHeight - drawableHeight) / 2;
		}

		// The inversion works on a copy, so the image view's own matrix is untouched.
		// MatrixUtils.mapPoints applies only the scale and translation entries, turning the screen
		// box into image coordinates. For example, with scale 2 and translation 100, a screen x of
		// 300 becomes 100.
		Matrix imageMatrix = new Matrix(mImageMatrix);
		imageMatrix.invert(imageMatrix);

		float[] mapPoint = { x, y, x + drawableWidth, y + drawableHeight };
		MatrixUtils.mapPoints(imageMatrix, mapPoint);
		RectF cropRect = new RectF(mapPoint[0], mapPoint[1], mapPoint[2], mapPoint[3]);

		// init receives the view matrix, the whole view as a rectangle, and the image-space box
		// computed above.
		hv.init(context, mImageMatrix, new Rect(0, 0, cropWidth, cropHeight), cropRect, false);
		overlay.addHighlightView(hv);

		// The new highlight becomes the selected one.
		overlay.setSelectedHighlightView(hv);

		highlights.add(hv);

		return hv;
	}

	/**
	 * Draws each registered highlight onto the given canvas, in the order they were added.
	 */
	public static void drawHighlights(Canvas canvas, ImageViewTouch imageViewTouch)
	{
		for (HighlightView highlight : highlights)
		{
			drawHighlight(canvas, imageViewTouch, highlight);
		}
	}

	private static void drawHighlight(Canvas canvas, ImageViewTouch imageViewTouch, HighlightView highlight)
	{
		// Only highlights backed by BlurHighlightDrawable are drawn; null entries and other
		// drawables are skipped.
		if (highlight != null && highlight.getDrawable() instanceof BlurHighlightDrawable) {
			BlurHighlightDrawable blurDrawable = (BlurHighlightDrawable) highlight.getDrawable();

			RectF displayRect = highlight.getDisplayRect();

			Rect drawableRect = new Rect((int) displayRect.left, (int) displayRect.top, (int) displayRect.right, (int) displayRect.bottom);
			Matrix transformMatrix = highlight.getTransform();
			Matrix inverse = new Matrix(imageViewTouch.getImageMatrix());

			if (!inverse.invert(inverse)) {
			}

			// The save count is kept so restoreToCount removes this highlight's transform before
			// the next one draws.
			int sc = canvas.save(Canvas.MATRIX_SAVE_FLAG);
			canvas.concat(transformMatrix);

			// The glow is switched off first, so only the plain bitmap lands on this canvas;
			// nothing here turns it back on.
			blurDrawable.setBlurEnabled(false);
			// Bounds come from the display rectangle truncated to ints, and the concatenated
			// transform places them.
			highlight.getDrawable().setBounds(drawableRect);
			highlight.getDrawable().draw(canvas);

			canvas.restoreToCount(sc);
		}
	}

	/**
	 * Detaches each listed highlight from the view's overlay, empties the list and redraws once;
	 * it does nothing when the list is empty. The view must be a MyImageViewDrawableOverlay or the
	 * cast fails.
	 */
	public static void clearHighlights(ImageViewTouch imageView)
	{
		if (highlights != null && highlights.size() > 0) {
			for (int i =0; i < highlights.size(); i++) {
				HighlightView v = highlights.get(i);
				((MyImageViewDrawableOverlay) imageView).removeHighlightView(v);
			}
			highlights.clear();
			((MyImageViewDrawableOverlay) imageView).invalidate();
		}
	}


}
