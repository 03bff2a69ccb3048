package com.talbefen.snapwowforsnapchatphotofilters.helpers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.talbefen.snapwowforsnapchatphotofilters.fragments.MyAdDialogFragment;
import com.talbefen.snapwowforsnapchatphotofilters.models.AdInfo;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Banner and interstitial ads, and the bundled "golden" ads shown in turn on exit.
 */
public class AdManager {

    private static AdManager instance;
    ArrayList<AdInfo> goldenAds = new ArrayList<>();
    SharedPreferences prefs;
    AdView banner;
    InterstitialAd interstitial;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Reads the golden ads list (entries after a bad one are dropped) and loads an interstitial.
     */
    public void init(Activity activity) {
        prefs = activity.getSharedPreferences("MyPrefs", 0);
        goldenAds.clear();
        try {
            JSONArray array = new JSONArray(AppUtils.readAssetText(activity, "golden_ads.json"));
            for (int i = 0; i < array.length(); i++) {
                goldenAds.add(new AdInfo(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        interstitial = new InterstitialAd(activity);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next one as soon as this one is closed.
                interstitial.loadAd(new AdRequest());
            }
        });
        interstitial.loadAd(new AdRequest());
    }

    public void showBanner(Activity activity, LinearLayout container) {
        banner = new AdView(activity, AdSize.BANNER);
        container.addView(banner);
        banner.loadAd(new AdRequest());
    }

    public void pauseBanner() {
        if (banner != null) {
            banner.pause();
        }
    }

    public void resumeBanner() {
        if (banner != null) {
            banner.resume();
        }
    }

    public void destroyAds() {
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
    }

    public boolean isInterstitialReady() {
        return interstitial != null && interstitial.isLoaded();
    }

    public void showInterstitial(Activity activity) {
        if (isInterstitialReady()) {
            interstitial.show();
        }
    }

    /**
     * The first back press shows the next golden ad, when there is one, and a toast, and returns
     * true; the next one finishes the activity.
     */
    public boolean handleExit(Activity activity, boolean exitPromptShown) {
        if (exitPromptShown) {
            activity.finish();
        } else {
            if (getGoldenAd() != null) {
                MyAdDialogFragment.newInstance().show(((FragmentActivity) activity).getSupportFragmentManager(), "golden_ad");
            }
            Toast.makeText(activity, "Press back again to exit", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * The ad after the one whose id was shown last (the first when none matches), wrapping around;
     * null when there are none.
     */
    public AdInfo getGoldenAd() {
        if (goldenAds.isEmpty()) {
            return null;
        }
        int lastId = prefs.getInt("GOLDEN_LAST_APP_ID", -1);
        for (int i = 0; i < goldenAds.size(); i++) {
            if (goldenAds.get(i).getAdId() == lastId) {
                return goldenAds.get((i + 1) % goldenAds.size());
            }
        }
        return goldenAds.get(0);
    }
}
