package com.talbefen.snapwowforsnapchatphotofilters.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.List;

/**
 * Image view that draws its stickers (highlight views) over its image and lets a touch select,
 * move, turn, scale or remove them.
 */
public class MyImageViewDrawableOverlay extends ImageViewTouch {
    private final List<HighlightView> highlights = new ArrayList<HighlightView>();
    private HighlightView selected;
    private boolean touchable = true;

    public MyImageViewDrawableOverlay(Context context) {
        super(context, null);
    }

    public MyImageViewDrawableOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHighlightView(HighlightView view) {
        highlights.add(view);
        invalidate();
    }

    public void removeHighlightView(HighlightView view) {
        highlights.remove(view);
        if (view == selected) {
            selected = null;
        }
    }

    /**
     * Selects the view, or none for null, deselecting the previous one.
     */
    public void setSelectedHighlightView(HighlightView view) {
        if (selected != null) {
            selected.setSelected(false);
        }
        selected = view;
        if (view != null) {
            view.setSelected(true);
        }
        invalidate();
    }

    public HighlightView getSelectedHighlightView() {
        return selected;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (HighlightView view : highlights) {
            view.draw(canvas);
        }
    }

    /**
     * A down selects the topmost sticker hit (none when it misses every one, and then the touch
     * is not taken) and starts moving, turning or removing it; moves carry the gesture on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            HighlightView hit = null;
            int flags = HighlightView.NONE;
            for (int i = highlights.size() - 1; i >= 0 && hit == null; i--) {
                flags = highlights.get(i).getHit(x, y);
                if (flags != HighlightView.NONE) {
                    hit = highlights.get(i);
                }
            }
            setSelectedHighlightView(hit);
            if (hit != null) {
                hit.onTouchDown(flags, x, y);
            }
            return hit != null;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && selected != null) {
            selected.onTouchMove(x, y);
            invalidate();
        }
        return true;
    }
}
