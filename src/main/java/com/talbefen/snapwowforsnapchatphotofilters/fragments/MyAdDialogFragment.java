/*
 * A frameless dialog that shows one promoted app ad taken from AdManager. onCreate picks the ad,
 * increments its display count in the MyPrefs preferences and logs a display event. onCreateView
 * loads the ad image with Glide and wires the image and the close button. Tapping the image logs a
 * click and opens the app's store page, using the market URI first and a web page when no app can
 * handle it. Either tap closes the dialog.
 */
package com.talbefen.snapwowforsnapchatphotofilters.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talbefen.snapwowforsnapchatphotofilters.MainActivity;
import com.talbefen.snapwowforsnapchatphotofilters.R;
import com.talbefen.snapwowforsnapchatphotofilters.helpers.AdManager;
import com.talbefen.snapwowforsnapchatphotofilters.models.AdInfo;

public class MyAdDialogFragment extends DialogFragment implements View.OnClickListener {

    private ImageView imageView;
    private ImageButton closeButton;

    AdInfo adInfo;

    public MyAdDialogFragment() {

    }

    public static MyAdDialogFragment newInstance() {
        return new MyAdDialogFragment();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView:
                // The ad's app link is used as the package id in both store URIs.
                String packageName = adInfo.getAppLink();
                MainActivity.sendEvent(packageName, "AdClick");

                try {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    // ActivityNotFoundException means no app handles market URIs, so the web
                    // details page is opened instead.
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                }
                dismiss();
                break;
            case R.id.closeButton2:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the dialog frame and uses the Holo light dialog theme.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog);
        adInfo = AdManager.getInstance().getGoldenAd();

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Each ad's count lives under "gwAd" plus its id, defaulting to 0, so the first display
        // stores 1.
        int currentCounts = sharedPreferences.getInt("gwAd" + adInfo.getAdId(), 0);
        currentCounts++;
        MainActivity.sendEvent(adInfo.getAppLink(),"AdDisplay");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores the ad's display count and the shown ad's id under GOLDEN_LAST_APP_ID. commit
        // writes synchronously on this thread.
        editor.putInt("gwAd" + adInfo.getAdId(), currentCounts);
        editor.putInt("GOLDEN_LAST_APP_ID", adInfo.getAdId());
        editor.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_ad_layout, container, false);
        Typeface fontMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AdventPro-Medium.ttf");
        Typeface fontLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AdventPro-Light.ttf");
        TextView header = (TextView) view.findViewById(R.id.header);
        header.setTypeface(fontLight);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        closeButton = (ImageButton) view.findViewById(R.id.closeButton2);

        // DiskCacheStrategy.ALL caches the image on disk for later displays.
        Glide.with(this).load(adInfo.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        imageView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        return view;
    }
}
