package com.talbefen.snapwowforsnapchatphotofilters.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.talbefen.snapwowforsnapchatphotofilters.customview.geometry.BitmaskUtils;
import com.talbefen.snapwowforsnapchatphotofilters.customview.geometry.MathUtils;
import com.talbefen.snapwowforsnapchatphotofilters.customview.geometry.MatrixUtils;
import com.talbefen.snapwowforsnapchatphotofilters.customview.highlight.BoundedDrawable;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * One sticker on an image view: a drawable placed by a rect in image coordinates and turned by a
 * rotation about its centre. When selected it shows a frame, a remove handle at its top-left
 * corner and a rotate-and-scale handle at its bottom-right corner.
 */
public class HighlightView {

    // Hit flags.
    public static final int NONE = 1;
    public static final int MOVE = 2;
    public static final int ROTATE = 4;
    public static final int REMOVE = 8;

    public interface OnRemoveListener {
        void onRemove();
    }

    // Style attributes read, in ascending id order as obtainStyledAttributes needs.
    private static final int[] ATTRS = {android.R.attr.strokeColor, android.R.attr.strokeWidth,
            android.R.attr.colorAccent};

    private final ImageViewTouch parent;
    private final BoundedDrawable drawable;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float handleRadius;
    private OnRemoveListener removeListener;
    private Matrix matrix;
    private Rect imageRect;
    private RectF cropRect;
    private float rotation;
    private boolean selected;

    // The gesture under way: its hit flag and the state when it began.
    private int mode = NONE;
    private float lastX, lastY;
    private RectF startRect;
    private float startRotation;
    private double startAngle, startDistance;

    public HighlightView(ImageViewTouch parent, int styleRes, BoundedDrawable drawable) {
        this.parent = parent;
        this.drawable = drawable;
        density = parent.getResources().getDisplayMetrics().density;
        TypedArray a = parent.getContext().obtainStyledAttributes(styleRes, ATTRS);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(a.getColor(0, Color.WHITE));
        framePaint.setStrokeWidth(a.getFloat(1, 2) * density);
        handlePaint.setColor(a.getColor(2, Color.GRAY));
        a.recycle();
    }

    /**
     * Handle radius in dp.
     */
    public void setHandleSize(int size) {
        handleRadius = size * density;
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        removeListener = listener;
    }

    /**
     * imageMatrix maps image coordinates to the screen, imageRect bounds where the sticker's
     * centre may go and cropRect places it in image coordinates. The handle always scales both
     * sides alike, so maintainAspect changes nothing.
     */
    public void init(Context context, Matrix imageMatrix, Rect imageRect, RectF cropRect, boolean maintainAspect) {
        matrix = new Matrix(imageMatrix);
        this.imageRect = imageRect;
        this.cropRect = cropRect;
    }

    public BoundedDrawable getDrawable() {
        return drawable;
    }

    public RectF getDisplayRect() {
        return map(cropRect);
    }

    private RectF map(RectF r) {
        float[] pts = {r.left, r.top, r.right, r.bottom};
        MatrixUtils.mapPoints(matrix, pts);
        return new RectF(pts[0], pts[1], pts[2], pts[3]);
    }

    /**
     * The rotation about the display rect's centre.
     */
    public Matrix getTransform() {
        RectF r = getDisplayRect();
        Matrix m = new Matrix();
        m.postRotate(rotation, r.centerX(), r.centerY());
        return m;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void invalidate() {
        parent.invalidate();
    }

    public void draw(Canvas canvas) {
        RectF r = getDisplayRect();
        int sc = canvas.save();
        canvas.concat(getTransform());
        drawable.setBounds((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
        drawable.draw(canvas);
        if (selected) {
            canvas.drawRect(r, framePaint);
            canvas.drawCircle(r.left, r.top, handleRadius, handlePaint);
            canvas.drawCircle(r.right, r.bottom, handleRadius, handlePaint);
            // The remove handle is crossed.
            float d = handleRadius / 2;
            canvas.drawLine(r.left - d, r.top - d, r.left + d, r.top + d, framePaint);
            canvas.drawLine(r.left - d, r.top + d, r.left + d, r.top - d, framePaint);
        }
        canvas.restoreToCount(sc);
    }

    /**
     * What a touch at screen point x, y hits. The handles count only while selected and take a
     * touch within twice their radius.
     */
    public int getHit(float x, float y) {
        RectF r = getDisplayRect();
        // Turn the point back by the rotation, into the unrotated rect's frame.
        Matrix inverse = new Matrix();
        getTransform().invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        float slop = handleRadius * 2;
        if (selected && MathUtils.distanceBetween(p[0], p[1], r.left, r.top) <= slop) {
            return REMOVE;
        }
        if (selected && MathUtils.distanceBetween(p[0], p[1], r.right, r.bottom) <= slop) {
            return ROTATE;
        }
        return r.contains(p[0], p[1]) ? MOVE : NONE;
    }

    /**
     * Starts a gesture on the part hit. The remove handle removes the sticker at once.
     */
    public void onTouchDown(int hit, float x, float y) {
        mode = hit;
        lastX = x;
        lastY = y;
        RectF r = getDisplayRect();
        float[] center = {r.centerX(), r.centerY()};
        float[] p = {x, y};
        startRect = new RectF(cropRect);
        startRotation = rotation;
        startAngle = MathUtils.angleBetween(p, center);
        startDistance = MathUtils.distanceBetween(p, center);
        if (BitmaskUtils.hasFlag(hit, REMOVE)) {
            removeListener.onRemove();
        }
    }

    /**
     * Moves the sticker, or turns and scales it about its centre so its handle follows the
     * finger. A scale that the drawable does not fit within is skipped.
     */
    public void onTouchMove(float x, float y) {
        if (BitmaskUtils.hasFlag(mode, MOVE)) {
            RectF r = getDisplayRect();
            // The centre stays within the image rect.
            float dx = Math.max(imageRect.left - r.centerX(), Math.min(imageRect.right - r.centerX(), x - lastX));
            float dy = Math.max(imageRect.top - r.centerY(), Math.min(imageRect.bottom - r.centerY(), y - lastY));
            float[] v = new float[9];
            matrix.getValues(v);
            cropRect.offset(dx / v[Matrix.MSCALE_X], dy / v[Matrix.MSCALE_Y]);
        } else if (BitmaskUtils.hasFlag(mode, ROTATE)) {
            RectF r = getDisplayRect();
            float[] center = {r.centerX(), r.centerY()};
            float[] p = {x, y};
            // angleBetween grows counter-clockwise on screen, canvas rotation clockwise.
            rotation = (float) MathUtils.normalizeDegrees(startRotation + startAngle - MathUtils.angleBetween(p, center));
            float grow = (float) (MathUtils.distanceBetween(p, center) / startDistance) - 1;
            RectF scaled = new RectF(startRect);
            scaled.inset(-startRect.width() * grow / 2, -startRect.height() * grow / 2);
            if (drawable.fitsWithin(map(scaled))) {
                cropRect.set(scaled);
            }
        }
        lastX = x;
        lastY = y;
    }
}
