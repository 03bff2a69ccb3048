/*
 * Shows a list of drawable resource names as image cells, each with a loading spinner. getView
 * inflates a photo_item view or reuses a recycled one, looks up the drawable whose name is the
 * item string, and sets the spinner from one flag shared by all cells. setLoading only stores that
 * flag, so cells change only when they are next bound.
 */
package com.talbefen.snapwowforsnapchatphotofilters.ui.photos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talbefen.snapwowforsnapchatphotofilters.R;
import com.talbefen.snapwowforsnapchatphotofilters.helpers.AppUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class PhotoAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> items = new ArrayList<String>();
    private boolean loading;

    private class ViewHolder {
        ImageView imageView;
        AVLoadingIndicatorView loadingIndicator;
    }

    public PhotoAdapter(Context c, ArrayList<String> items) {
        context = c;
        // The caller's list is kept, not copied, so later changes to it show up in getCount and
        // getView.
        this.items = items;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the name string at that position.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    // inflates or reuses a photo_item view and shows the drawable named by the item
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.photo_item, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            viewHolder.loadingIndicator = (AVLoadingIndicatorView) convertView.findViewById(R.id.avi);
            // The tag holds the holder, so a recycled view skips the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String resName = items.get(position);
        int res = AppUtils.getResourceId(context, resName, "drawable", context.getPackageName());
        viewHolder.imageView.setImageResource(res);

        // Every bound cell shows the same spinner state, whatever its position.
        if (loading) {
            viewHolder.loadingIndicator.show();
        } else {
            viewHolder.loadingIndicator.hide();
        }

        return convertView;
    }
}
