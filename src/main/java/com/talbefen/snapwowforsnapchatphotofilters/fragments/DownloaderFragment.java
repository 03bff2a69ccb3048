/*
 * Shows a waiting screen that depends on connectivity. When connected, it shows a progress bar and
 * the face-detection setup text; offline, it shows an icon and an internet-required message.
 * onCreateView logs an event, sets the initial state from ConnectivityReceiver and starts a
 * repeating timer, which onDestroyView cancels.
 */
package com.talbefen.snapwowforsnapchatphotofilters.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbefen.snapwowforsnapchatphotofilters.R;
import com.talbefen.snapwowforsnapchatphotofilters.helpers.ConnectivityReceiver;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class DownloaderFragment extends BaseFragment {

    SmoothProgressBar progressBar;
    ImageView iconView;
    TextView infoText;
    Timer updateTimer;

    /**
     * The timer's first tick is immediate, then one follows every 10000 ms on the timer's own
     * thread. Each tick posts its runnable to the UI thread.
     */
    private void startUpdateTimer() {
        updateTimer = new Timer();
        updateTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        }, 0, 10000L);
    }

    /**
     * Public so outside code can update the screen. It needs the views bound in onCreateView
     * first.
     */
    public void updateConnectionState(boolean isConnected) {
        if (isConnected) {
            iconView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            infoText.setText(R.string.config_facedetection);
        } else {
            iconView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            infoText.setText(R.string.internet_required);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_downloader, container, false);
        activity.sendEvent("Download Detector", "Detector");
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/AdventPro-Medium.ttf");
        infoText = (TextView) view.findViewById(R.id.text_info);
        infoText.setTypeface(font);
        iconView = (ImageView) view.findViewById(R.id.icon_info);
        progressBar = (SmoothProgressBar) view.findViewById(R.id.progress_info);
        progressBar.setSmoothProgressDrawableColors(getResources().getIntArray(R.array.progress_colors));
        updateConnectionState(ConnectivityReceiver.isConnected(activity));
        startUpdateTimer();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops the timer thread from posting after the view is gone. It relies on
        // onCreateView having started the timer.
        updateTimer.cancel();
        super.onDestroyView();
    }
};
