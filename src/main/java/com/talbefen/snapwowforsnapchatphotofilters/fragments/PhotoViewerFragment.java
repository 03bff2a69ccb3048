/*
 * Displays one saved photo, loading it from the file path in the fragment's arguments into the
 * inflated ImageView with Universal Image Loader. saveEnabled starts from its argument and stays
 * public so the activity can change it afterwards.
 */
package com.talbefen.snapwowforsnapchatphotofilters.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talbefen.snapwowforsnapchatphotofilters.R;

/**
 * Shows a saved photo. MainActivity sets saveEnabled once the interstitial has been shown on
 * back.
 */
public class PhotoViewerFragment extends BaseFragment {

    public boolean saveEnabled;

    /**
     * Both values go into the arguments so they survive system recreation of the fragment. The
     * path is a plain file path, and onCreateView turns it into a file URI.
     */
    public static PhotoViewerFragment newInstance(String path, boolean saveEnabled) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString("bundle_key_path", path);
        args.putBoolean("bundle_key_save_enabled", saveEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The value is taken from the arguments each time the fragment is created. A value later
        // set on the field is not written back to them.
        saveEnabled = getArguments().getBoolean("bundle_key_save_enabled");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the root of the layout to be an ImageView.
        ImageView view = (ImageView) inflater.inflate(R.layout.frag_photo_viewer, container, false);
        ImageLoader.getInstance().displayImage("file://" + getArguments().getString("bundle_key_path"), view);
        return view;
    }
}
