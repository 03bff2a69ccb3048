package com.talbefen.snapwowforsnapchatphotofilters.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * Base of the horizontal item strips: holds the item listeners and the item marked as selected.
 */
public abstract class EcoGalleryAdapterView<T extends Adapter> extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onItemClick(EcoGalleryAdapterView<?> parent, View view, int position, long id);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(EcoGalleryAdapterView<?> parent);
    }

    OnItemClickListener clickListener;
    OnItemSelectedListener selectedListener;
    View selectedView;

    public EcoGalleryAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        selectedListener = listener;
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public abstract void setSelection(int position);

    /**
     * Marks the view as the selected item on screen, unmarking the previous one. No listener is
     * told.
     */
    public void onItemSelected(View view, int position, long id) {
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        selectedView = view;
        view.setSelected(true);
    }

    /**
     * A tap on an item: it is marked and reported as selected, then as clicked.
     */
    protected void performItemTap(View view, int position) {
        long id = getAdapter().getItemId(position);
        onItemSelected(view, position, id);
        if (selectedListener != null) {
            selectedListener.onItemSelected(this, view, position, id);
        }
        if (clickListener != null) {
            clickListener.onItemClick(this, view, position, id);
        }
    }
}
