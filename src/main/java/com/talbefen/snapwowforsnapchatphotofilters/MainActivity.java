/*
 * Single activity that shows every screen in R.id.container and keeps its own fragment stack for
 * back navigation. onCreate creates the native object, then starts a background task that unpacks
 * the detector data file, prepares the detector and starts the camera if a CamFragment is on top.
 * It also sets up analytics, ads, a connectivity listener and preferences, loads the lens lists
 * and shows the first screen. The native object is created in onCreate, used by the background
 * task and deleted in onDestroy; the last two steps run under the activity's monitor.
 */
package com.talbefen.snapwowforsnapchatphotofilters;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbefen.snapwowforsnapchatphotofilters.fragments.CamFragment;
import com.talbefen.snapwowforsnapchatphotofilters.fragments.DataChoiceFragment;
import com.talbefen.snapwowforsnapchatphotofilters.fragments.DownloaderFragment;
import com.talbefen.snapwowforsnapchatphotofilters.fragments.HomeFragment;
import com.talbefen.snapwowforsnapchatphotofilters.fragments.PhotoViewerFragment;
import com.talbefen.snapwowforsnapchatphotofilters.helpers.AdManager;
import com.talbefen.snapwowforsnapchatphotofilters.helpers.AnalyticsTracker;
import com.talbefen.snapwowforsnapchatphotofilters.helpers.ConnectivityReceiver;
import com.talbefen.snapwowforsnapchatphotofilters.helpers.LenSorter;
import com.talbefen.snapwowforsnapchatphotofilters.helpers.LensCache;
import com.talbefen.snapwowforsnapchatphotofilters.helpers.ZipUtils;
import com.talbefen.snapwowforsnapchatphotofilters.models.Len;
import com.talbefen.snapwowforsnapchatphotofilters.sdk.SdkManager;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Stack;

public class MainActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityListener {

    final static DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy",
            Locale.ENGLISH);
    /**
     * Set in onCreate. The static sendEvent reads this object's flag and tracker, so it can only
     * be called after an activity has been created.
     */
    private static MainActivity instance = null;
    SharedPreferences preferences;
    ConnectivityReceiver connectivityReceiver;
    RelativeLayout mainContainer;
    private Tracker tracker;
    private FragmentManager fragmentManager;
    // Main lenses
    public ArrayList<Len> lenses = new ArrayList<Len>();
    // Secondary lenses
    public ArrayList<Len> secondaryLenses = new ArrayList<Len>();

    /**
     * Holds the fragments shown with addtoStack true. Back navigation, connectivity changes and
     * detector readiness all treat the top element as the visible screen.
     */
    Stack<Fragment> fragmentStack = new Stack<Fragment>();
    LayoutInflater layoutInflater = null;
    /**
     * Set when back press shows the interstitial from the photo viewer.
     */
    boolean viewerOpen = false;
    boolean analyticsDisabled = false;
    boolean exitPromptShown = false;
    /**
     * False while the background preparation runs, and true once its post-execute step has run.
     */
    public boolean detectorReady = false;


    static {
        // Loaded when the class is initialized, so the libraries are present before any of the
        // native methods below can be called.
        System.loadLibrary("opencv_java3");
        System.loadLibrary("native-lib");
    }

    public static void sendEvent(String eventName, String eventCategory) {
        if (!instance.analyticsDisabled)
            instance.tracker.send(new HitBuilders.EventBuilder().setCategory(eventCategory).setAction(eventName).build());
    }

    // Some lengthy task takes long time to be ready, we should use background async task to prepare them
    private void prepareDetector() {

        // Pre- and post-execute run on the main thread and doInBackground runs on a worker, so
        // fragmentStack is touched here only from the main thread.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                detectorReady = false;
            }

            @Override
            protected Void doInBackground(Void... params) {
                return prepareInBackground(params);
            }

            @Override
            protected void onPostExecute(Void result) {
                onDetectorPrepared(result);
            }

            // Prepare Detector in background async task
            protected Void prepareInBackground(Void... arg0) {

                String storagePath = getFilesDir().getAbsolutePath();
                File file = new File( getFilesDir(), "sp11112017.dat" );
                // The asset is unzipped into the files directory only when the data file is
                // missing, so later launches reuse the extracted file.
                if( !file.exists() ) {
                    ZipUtils.unzipAsset(MainActivity.this, "sp11112017.dat.zip", storagePath);
                }
                // Under the activity's lock, and only while it is not destroyed, so onDestroy
                // cannot free the native object while it is in use.
                synchronized (MainActivity.this) {
                    if (!isDestroyed()) {
                        PrepareDetectorNative(storagePath + File.separator + "sp11112017.dat");
                    }
                }
                return null;
            }

            // Called after preparing Detector has finished
            protected void onDetectorPrepared(Void result) {
                detectorReady = true;
                // If the camera screen is already on top, it is started now; otherwise no screen
                // is started here.
                if (fragmentStack.size() > 0 && fragmentStack.lastElement() instanceof CamFragment) {
                    ((CamFragment) fragmentStack.lastElement()).startCamera();
                }
            }
        }.execute((Void) null);
    }

    public void popFragment() {
        // Pops only the local stack and runs no fragment transaction. It throws
        // EmptyStackException when the stack is empty.
        fragmentStack.pop();
    }

    public void replaceFragment(Fragment fragment, boolean animate, boolean addtoStack) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit);
        }
        transaction.replace(R.id.container, fragment);
        // Allowing state loss means a commit after the state is saved does not throw, but the
        // change can be lost on restore.
        transaction.commitAllowingStateLoss();

        // Back navigation passes false here so that a redisplayed fragment is not pushed twice.
        if (addtoStack) {
            fragmentStack.push(fragment);
        }
    }

    public void saveString(String key, String value) {
        SharedPreferences.Editor e = preferences.edit();
        e.putString(key, value);
        // commit writes synchronously and returns once the value is stored.
        e.commit();
    }

    public void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor e = preferences.edit();
        e.putBoolean(key, value);
        e.commit();
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Only a DownloaderFragment on top receives the new state.
        if (fragmentStack.size() > 0 && fragmentStack.lastElement() instanceof DownloaderFragment) {
            ((DownloaderFragment) fragmentStack.lastElement()).updateConnectionState(isConnected);
        }
    }

    public boolean getBooleanPreference(String key) {

        // A missing key reads as false.
        return preferences.getBoolean(key, false);
    }

    public String getStringPreference(String key, String defaultValue) {

        return preferences.getString(key, defaultValue);
    }

    public void loadLenses() {

        lenses.clear();
        secondaryLenses.clear();
        // The cache's list replaces the field. It is then sorted by the saved birth date and
        // gender, each of which is an empty string when not yet saved.
        lenses = LensCache.getInstance().getLenses(MainActivity.this);
        String savedDate = getStringPreference("kSHARED_DATE_OF_BIRTH", "");
        String savedGender = getStringPreference("kSHARED_GENDER", "");
        LenSorter.sortLens(lenses, savedDate, savedGender, MainActivity.this);
        secondaryLenses = LensCache.getInstance().getFilters(this);

        // Add default no lens filter
        Len noLensFilter = new Len();

        // A blank Len is inserted first as the no-lens choice, and its thumbName goes to index 0
        // of the cache's thumbnail names, so both lists start with the same entry.
        lenses.add(0, noLensFilter);
        LensCache.getInstance().getLensThumbNames().add(0, lenses.get(0).thumbName);
    }

    public void sendScreenView(String screenName) {
        if (!analyticsDisabled) {
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public void showInterstitialAd() {

        // handleExit takes the current flag and returns the new one, so exit-prompt state carries
        // over between back presses.
        exitPromptShown = AdManager.getInstance().handleExit(this, exitPromptShown);
    }

    public void sendActionEvent(String eventName) {

        if (!analyticsDisabled) {
            sendEvent(eventName, "Action");
        }
    }

    @Override
    public void onBackPressed() {
        // With one screen or none left, back runs the exit flow instead of popping.
        if (fragmentStack.size() <= 1) {
            showInterstitialAd();
        } else {
            boolean isAdLoaded = AdManager.getInstance().isInterstitialReady();
            // On the photo viewer, with an ad ready and saving not yet enabled, the first back
            // press enables saving and shows the ad without leaving. The next press pops, because
            // saveEnabled is now true.
            if (fragmentStack.lastElement() instanceof PhotoViewerFragment && isAdLoaded && !((PhotoViewerFragment) fragmentStack.lastElement()).saveEnabled) {
                ((PhotoViewerFragment) fragmentStack.lastElement()).saveEnabled = true;
                viewerOpen = true;
                AdManager.getInstance().showInterstitial(this);
            } else {
                // Example: the stack [Home, Cam] pops to [Home], and Home is shown again with
                // animation but not pushed again.
                fragmentStack.pop();
                replaceFragment(fragmentStack.lastElement(), true, false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_container);
        AnalyticsTracker.getInstance().setContext(MainActivity.this);
        // Prepare Detector
        CreateObjectNative(getAssets(), getFilesDir().getAbsolutePath());
        prepareDetector();

        // The tracker must be set before sendScreenView or sendEvent use it.
        tracker = ((AnalyticsApplication) getApplication()).getTracker();
        instance = this;
        mainContainer = (RelativeLayout) findViewById(R.id.main_app_container);

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        layoutInflater = LayoutInflater.from(this);
        connectivityReceiver = new ConnectivityReceiver();
        connectivityReceiver.listener = this;
        // Registered here and unregistered in onDestroy.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Preferences must be loaded before loadLenses and the first-screen choice below read
        // them.
        preferences = getSharedPreferences("kSHARED_PREFERENCE", Context.MODE_PRIVATE);
        loadLenses();
        fragmentManager = getSupportFragmentManager();
        // The first-run screen sets kSHARED_FIRST_CONFIG_DONE when it closes.
        replaceFragment(getBooleanPreference("kSHARED_FIRST_CONFIG_DONE") ? HomeFragment.newInstance() : new DataChoiceFragment(), false, true);

        // Ads, the banner in R.id.ad_container and the SDK are started only while analytics is
        // enabled.
        if (!analyticsDisabled) {

            // Init ads
            AdManager.getInstance().init(this);

            LinearLayout container = (LinearLayout) findViewById(R.id.ad_container);
            AdManager.getInstance().showBanner(this, container);

            SdkManager.getInstance().initialize(getApplicationContext());
        }
    }

    @Override
    protected void onDestroy() {

        // Ads are torn down and the receiver is removed before super.onDestroy runs.
        AdManager.getInstance().destroyAds();
        unregisterReceiver(connectivityReceiver);
        super.onDestroy();
        // The native object is released last, after the activity has been torn down, once a
        // running detector preparation has finished with it.
        synchronized (this) {
            DeleteObjectNative();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The banner pauses and resumes together with the activity.
        AdManager.getInstance().pauseBanner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.getInstance().resumeBanner();
    }

    /**
     * Native lifecycle: create the object from the assets and the files directory, prepare it with
     * the data file path, and delete it in onDestroy.
     */
    private native void CreateObjectNative(AssetManager mgr, String AppDataDirectory);

    private native void PrepareDetectorNative(String cascadeFileName);

    private native void DeleteObjectNative();

}
