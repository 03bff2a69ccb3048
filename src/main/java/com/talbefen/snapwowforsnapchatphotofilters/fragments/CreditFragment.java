/*
 * Shows a bundled HTML page in a WebView. newInstance stores the privacy flag in the arguments,
 * and onCreateView reads it back to load privacy.html or credit.html from the app's assets.
 */
package com.talbefen.snapwowforsnapchatphotofilters.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talbefen.snapwowforsnapchatphotofilters.R;

public class CreditFragment extends BaseFragment {

    private WebView webView;

    private boolean isPrivacy = false;

    public static CreditFragment newInstance(boolean isPrivacy) {
        CreditFragment fr = new CreditFragment();
        Bundle bdl = new Bundle();
        bdl.putBoolean("bundle_key_is_privacy", isPrivacy);
        fr.setArguments(bdl);
        return fr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_credit, container, false);

        if(getArguments() != null) {

            isPrivacy = getArguments().getBoolean("bundle_key_is_privacy");

        }

        // A WebView kept from an earlier view creation is destroyed before the field is pointed at
        // the new layout's one.
        if(webView != null)
            webView.destroy();

        webView = (WebView) view.findViewById(R.id.webview);

        if(isPrivacy)
            webView.loadUrl("file:///android_asset/privacy.html");
        else
            webView.loadUrl("file:///android_asset/credit.html");


        return view;
    }
};
