/*
 * Home screen with entries for camera, gallery, credits and privacy. The camera entry opens
 * CamFragment directly when a stored flag and the runtime CAMERA permission both allow it, and
 * otherwise goes through the base class's permission request. Gallery, credits and privacy replace
 * the fragment at once. Credits and privacy share CreditFragment and differ only in its boolean
 * argument. On every resume the fragment asks for storage permission again if it is missing.
 */
package com.talbefen.snapwowforsnapchatphotofilters.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbefen.snapwowforsnapchatphotofilters.R;

public class HomeFragment extends CamImageFragment implements View.OnClickListener {

    public HomeFragment(){

    }
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCameraPermissionGranted() {
        CamFragment fragment = CamFragment.newInstance();
        activity.replaceFragment(fragment, true, true);
    }

    @Override
    public void requestCameraPermission(){

        // A stored flag skips the runtime request and opens the camera directly while the
        // permission is still held. Otherwise the base class asks for permission.
        if(activity.getBooleanPreference("kSHARED_CAMERA_PERMISSON_GRANTED")
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // The base-class flag is set before navigating, so its state matches the path taken.
            cameraPermissionGranted = true;
            onCameraPermissionGranted();
        }
        else {
            cameraPermissionGranted = false;
            super.requestCameraPermission();
        }

    }

    @Override
    public void onClick(View v) {
        Fragment fragment = null;

        switch (v.getId()) {
            case R.id.button_camera_container:
                // The camera goes through the permission check instead of a direct replace like
                // the other entries.
                requestCameraPermission();
                break;

            case R.id.button_gallery_container:
                fragment = GalleryFragment.newInstance();
                activity.replaceFragment(fragment, false, true);
                break;
            case R.id.text_credit:
                fragment = CreditFragment.newInstance(false);
                activity.replaceFragment(fragment, false, true);
                break;
            case R.id.text_privacy:
                fragment = CreditFragment.newInstance(true);
                activity.replaceFragment(fragment, false, true);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_screen, container, false);
        cameraContainer = (RelativeLayout) view.findViewById(R.id.layout_main);

        LinearLayout cameraButton = (LinearLayout) view.findViewById(R.id.button_camera_container);
        LinearLayout galleryButton = (LinearLayout) view.findViewById(R.id.button_gallery_container);

        TextView creditText = (TextView) view.findViewById(R.id.text_credit);
        // OR-ing in the underline flag keeps the text view's existing paint flags.
        creditText.setPaintFlags(creditText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        TextView privacyText = (TextView) view.findViewById(R.id.text_privacy);
        privacyText.setPaintFlags(privacyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        privacyText.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        creditText.setOnClickListener(this);

        Typeface fontLight = Typeface.createFromAsset(activity.getAssets(), "fonts/AdventPro-Light.ttf");
        Typeface fontMedium = Typeface.createFromAsset(activity.getAssets(), "fonts/AdventPro-Medium.ttf");
        TextView logo = (TextView) view.findViewById(R.id.text_logo);
        logo.setTypeface(fontMedium);
        ((TextView) view.findViewById(R.id.text_camera)).setTypeface(fontLight);
        ((TextView) view.findViewById(R.id.text_gallery)).setTypeface(fontLight);
        creditText.setTypeface(fontLight);
        privacyText.setTypeface(fontLight);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, a storage permission revoked while the app was in the
        // background is requested again.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        }
    }
}
