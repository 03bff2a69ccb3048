package com.talbefen.snapwowforsnapchatphotofilters.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * Horizontal, scrolling strip of all the adapter's views, rebuilt whenever the adapter's data
 * changes. A tap on an item selects and clicks it.
 */
public class EcoGallery extends EcoGalleryAdapterView<Adapter> {
    Adapter adapter;
    final LinearLayout strip;

    final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    final OnClickListener tapListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            performItemTap(v, strip.indexOfChild(v));
        }
    };

    public EcoGallery(Context context) {
        this(context, null);
    }

    public EcoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setGravity(Gravity.CENTER_VERTICAL);
        addView(strip);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // The old adapter's views are not handed to the new one for reuse.
        strip.removeAllViews();
        selectedView = null;
        adapter.registerDataSetObserver(observer);
        populate();
    }

    @Override
    public void setSelection(int position) {
        View view = strip.getChildAt(position);
        if (view != null) {
            onItemSelected(view, position, adapter.getItemId(position));
        }
    }

    // Binds every item, handing each position its current view to reuse, and drops extra views.
    void populate() {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = strip.getChildAt(i);
            View view = adapter.getView(i, old, strip);
            if (view != old) {
                if (old != null) {
                    strip.removeViewAt(i);
                }
                strip.addView(view, i);
            }
            view.setOnClickListener(tapListener);
        }
        strip.removeViews(count, strip.getChildCount() - count);
    }
}
