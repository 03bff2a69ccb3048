/*
 * Caches the host as MainActivity in onCreate so subclasses can call it. The field is null before
 * onCreate, and any other host type fails the cast.
 */
package com.talbefen.snapwowforsnapchatphotofilters.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talbefen.snapwowforsnapchatphotofilters.MainActivity;

public class BaseFragment extends Fragment {

    public MainActivity activity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (MainActivity) getActivity();
    }

}
