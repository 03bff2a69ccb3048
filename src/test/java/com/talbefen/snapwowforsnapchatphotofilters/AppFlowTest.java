/*
 * Drives the app from MainActivity's start under Robolectric and checks which screen sits on top,
 * what is stored in preferences and what the views show. Each test calls start(), which builds the
 * activity and polls until detectorReady is true, then taps views or presses back. The click and
 * back helpers drain the main looper after each action, so posted work and fragment changes are
 * done before the assertions run. Within one test, state carries across starts through the
 * preferences file and the LensCache, AdManager and ImageLoader singletons. ipLocation points the
 * HTTP proxy at a local server that returns scripted replies to LocationFetcher.
 */
package com.talbefen.snapwowforsnapchatphotofilters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.*;
import com.talbefen.snapwowforsnapchatphotofilters.fragments.*;
import com.talbefen.snapwowforsnapchatphotofilters.helpers.*;
import com.talbefen.snapwowforsnapchatphotofilters.models.Len;
import com.talbefen.snapwowforsnapchatphotofilters.sdk.SdkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.Callable;

/** The app's flows, each from MainActivity's start. */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    /**
     * The Robolectric application; tests seed and read its preferences under the same file name
     * and keys that the assertions show the app using.
     */
    Context app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences("kSHARED_PREFERENCE", 0);

    /**
     * Runs before every test, so each start() loads the lens lists anew and never sees the
     * previous test's lists.
     */
    @Before
    public void freshCache() {
        // The lens cache lives as long as the process, as on a device.
        LensCache.getInstance().setLenses(new ArrayList<Len>());
        LensCache.getInstance().setFilters(new ArrayList<Len>());
    }

    /**
     * Polls up to 500 times, draining the main looper and sleeping 10 ms between checks, so it
     * waits roughly five seconds or more before the final assertion fails. Background threads
     * progress during the sleeps, while main-thread callbacks run only during idle().
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /**
     * The fragment shown in the container; every test uses it to decide which screen is active.
     */
    static Fragment top(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Builds the activity through create, start and resume, then waits until detectorReady becomes
     * true; waitFor idles the looper, so results posted back from background work get delivered
     * here.
     */
    MainActivity start() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.detectorReady;
            }
        });
        return activity;
    }

    /**
     * Seeds a female gender and a birth date on today's day and month in 1990, so the first start
     * can order lenses by today's events and by gender.
     */
    @Test
    public void startUp() throws Exception {
        prefs.edit().putString("kSHARED_GENDER", "GENDER_FEMALE")
                .putString("kSHARED_DATE_OF_BIRTH", AppUtils.formatDate(new Date(), "dd-MM-") + "1990").commit();
        MainActivity activity = start();
        assertTrue(ImageLoader.getInstance().isInited());
        // After the first start, the detector file must exist in the app's files directory.
        File detector = new File(app.getFilesDir(), "sp11112017.dat");
        assertTrue(detector.exists());
        // lenses: no lens, then today's events, then the saved gender, then the rest
        assertEquals(10000, activity.lenses.get(0).lenId);
        // Ids are joined with a space on each side so that checks match whole ids only: " 1 "
        // cannot match inside " 10000 ".
        String ids = " ";
        for (int i = 0; i < activity.lenses.size(); i++) {
            ids += activity.lenses.get(i).lenId + " ";
            // The cache's thumbnail names must follow the activity's lens order, index by index.
            assertEquals(activity.lenses.get(i).thumbName, LensCache.getInstance().getLensThumbNames().get(i));
        }
        // Lens 4 must come directly after the no-lens entry, and lens 2 before lens 1; the joined
        // ids serve as the failure message.
        assertTrue(ids, ids.startsWith(" 10000 4 ") && ids.indexOf(" 2 ") < ids.indexOf(" 1 "));
        assertTrue(activity.secondaryLenses.size() > 1);
        // Startup also loads an interstitial and places exactly one banner view in ad_container.
        assertTrue(AdManager.getInstance().isInterstitialReady());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ad_container)).getChildCount());
        // the screens get the 320x470 window less the 50-high banner
        View container = activity.findViewById(R.id.container);
        assertEquals(320, container.getWidth());
        assertEquals(420, container.getHeight());
        // With kSHARED_FIRST_CONFIG_DONE unset, the first screen is the data-choice form.
        assertTrue(top(activity) instanceof DataChoiceFragment);

        // a later start reuses the unzipped detector file
        FileWriter w = new FileWriter(detector);
        // The four written bytes let the next check tell whether the detector was unzipped again:
        // a length of 4 means the next start left the file alone.
        w.write("kept");
        w.close();
        // With the first configuration marked done, the next start goes straight to the home
        // screen.
        prefs.edit().putBoolean("kSHARED_FIRST_CONFIG_DONE", true).commit();
        activity = start();
        assertEquals(4, detector.length());
        assertTrue(top(activity) instanceof HomeFragment);
    }

    @Test
    public void firstRun() throws Exception {
        MainActivity activity = start();
        // With nothing stored yet, lens 4 has not been moved right after the no-lens entry.
        assertNotEquals(4, activity.lenses.get(1).lenId);
        View view = top(activity).getView();
        view.findViewById(R.id.female).performClick();
        Calendar today = Calendar.getInstance();
        ((DatePicker) view.findViewById(R.id.date_picker)).updateDate(1992, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        click(view, R.id.button_save);
        assertEquals("GENDER_FEMALE", prefs.getString("kSHARED_GENDER", ""));
        // The stored date keeps today's day and month and the year picked in the date picker.
        assertEquals(AppUtils.formatDate(today.getTime(), "dd-MM-") + "1992", prefs.getString("kSHARED_DATE_OF_BIRTH", ""));
        // the birthday lens now comes first
        assertEquals(4, activity.lenses.get(1).lenId);
        assertTrue(top(activity) instanceof HomeFragment);
        // Saving replaces the form with home instead of stacking it, so the activity's fragment
        // stack holds one entry.
        assertEquals(1, activity.fragmentStack.size());

        // With preferences cleared, the form comes back. Cancelling it still leads home, and the
        // start after that skips the form, so cancelling also marks the first configuration as
        // done.
        prefs.edit().clear().commit();
        activity = start();
        click(top(activity).getView(), R.id.button_cancel);
        assertTrue(top(activity) instanceof HomeFragment);
        assertTrue(top(start()) instanceof HomeFragment);
    }

    /**
     * Drains the looper after back so that any fragment pop, toast or dialog is in place before
     * the next check.
     */
    static void back(MainActivity activity) {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Skips the first-run form so the test begins on the home screen.
     */
    MainActivity startHome() throws Exception {
        prefs.edit().putBoolean("kSHARED_FIRST_CONFIG_DONE", true).commit();
        return start();
    }

    /**
     * The URL last loaded by the web view of the top screen, as recorded by Robolectric's shadow.
     */
    String lastUrl(MainActivity activity) {
        return shadowOf((WebView) top(activity).getView().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * The first permission in the activity's most recent permission request.
     */
    static String asked(MainActivity activity) {
        return shadowOf(activity).getLastRequestedPermission().requestedPermissions[0];
    }

    @Test
    public void home() throws Exception {
        MainActivity activity = startHome();
        // Reaching home makes the app ask for the storage permission.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked(activity));
        Fragment home = top(activity);
        // granted once, since revoked: the stored flag alone does not open the camera
        prefs.edit().putBoolean("kSHARED_CAMERA_PERMISSON_GRANTED", true).commit();
        click(home.getView(), R.id.button_camera_container);
        // The camera permission is requested again, and the home fragment stays on top.
        assertEquals(Manifest.permission.CAMERA, asked(activity));
        assertSame(home, top(activity));

        // The credit and privacy links open local asset pages in a web-view screen; back returns
        // to home after each one.
        click(home.getView(), R.id.text_credit);
        assertEquals("file:///android_asset/credit.html", lastUrl(activity));
        back(activity);
        click(home.getView(), R.id.text_privacy);
        assertEquals("file:///android_asset/privacy.html", lastUrl(activity));
        back(activity);
        click(home.getView(), R.id.button_gallery_container);
        assertTrue(top(activity) instanceof GalleryFragment);
    }

    @Test
    public void photoViewer() throws Exception {
        MainActivity activity = startHome();
        Fragment home = top(activity);
        // Mounted external storage lets ImageSaver write the 40x30 bitmap and return its path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String path = ImageSaver.saveToGallery(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), activity);
        activity.replaceFragment(PhotoViewerFragment.newInstance(path, false), true, true);
        shadowOf(Looper.getMainLooper()).idle();
        final ImageView view = (ImageView) top(activity).getView();
        // The image appears asynchronously, so the test polls until the view has a drawable.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view.getDrawable() != null;
            }
        });
        // The intrinsic width of 40 matches the bitmap that was saved.
        assertEquals(40, view.getDrawable().getIntrinsicWidth());
        // the first back shows the ready interstitial and stays
        back(activity);
        assertTrue(((PhotoViewerFragment) top(activity)).saveEnabled);
        // the next one is loaded once it closes
        assertTrue(AdManager.getInstance().isInterstitialReady());
        back(activity);
        // The second back leaves the viewer and shows the same home fragment instance again.
        assertSame(home, top(activity));
    }

    /**
     * Drains the looper, then finds the exit dialog by its tag; null means it is not showing.
     */
    DialogFragment goldenAd(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("golden_ad");
    }

    @Test
    public void exit() throws Exception {
        // Stores last ad id 2 in a separate MyPrefs file; the exit ad chosen on the next start
        // follows from this value.
        app.getSharedPreferences("MyPrefs", 0).edit().putInt("GOLDEN_LAST_APP_ID", 2).commit();
        MainActivity activity = startHome();
        // The first back only shows a toast and the exit dialog; the activity keeps running.
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // Closing the dialog removes it, and the second back then finishes the activity.
        click(goldenAd(activity).getView(), R.id.closeButton2);
        assertNull(goldenAd(activity));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // the next start shows the next ad in turn, wrapping to the first
        activity = start();
        activity.onBackPressed();
        // Tapping the ad image starts an ACTION_VIEW intent for a store page and dismisses the
        // dialog.
        click(goldenAd(activity).getView(), R.id.imageView);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.sketchcamera", intent.getDataString());
        assertNull(goldenAd(activity));
    }

    /**
     * Sends a connectivity broadcast, then checks the downloader screen. Online shows the progress
     * indicator with the face-detection text; offline shows the info icon with the
     * internet-required text.
     */
    void assertOnline(MainActivity activity, boolean online) {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        View view = top(activity).getView();
        assertEquals(online, view.findViewById(R.id.progress_info).getVisibility() == View.VISIBLE);
        assertEquals(!online, view.findViewById(R.id.icon_info).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(online ? R.string.config_facedetection : R.string.internet_required),
                ((TextView) view.findViewById(R.id.text_info)).getText().toString());
    }

    @Test
    public void connectivity() throws Exception {
        MainActivity activity = startHome();
        activity.replaceFragment(new DownloaderFragment(), false, true);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network so it can be restored after the offline check.
        NetworkInfo network = manager.getActiveNetworkInfo();
        // A null active network is the condition the screen treats as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertOnline(activity, false);
        shadowOf(manager).setActiveNetworkInfo(network);
        assertOnline(activity, true);
    }

    /**
     * Builds a reply body with unquoted keys and single-quoted values; only status and latitude
     * vary, while longitude stays 2.5 and the country code stays fixed.
     */
    static String reply(String status, String lat) {
        return "{status:'" + status + "', lat:'" + lat + "', lon:'2.5', countryCode:'DE'}";
    }

    @Test
    public void ipLocation() throws Exception {
        // an empty reply is a server error; the last one is never asked for
        final ArrayDeque<String> replies = new ArrayDeque<>(Arrays.asList(
                reply("success", "52.5"), "", reply("fail", "1"), reply("success", "1.5"), ""));
        // Port 0 lets the system choose a free port. The handler answers each request with the
        // next queued reply; an empty reply becomes status 500 with no body, which -1 signals.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = replies.poll().getBytes("UTF-8");
                exchange.sendResponseHeaders(body.length > 0 ? 200 : 500, body.length > 0 ? body.length : -1);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        // Saves the proxy settings so the finally block can restore them; while the test runs,
        // plain HTTP requests go through the local server acting as the proxy.
        String host = System.getProperty("http.proxyHost"), port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            // Reply 1 succeeds: latitude 52.5 is returned and longitude 2.5 is stored.
            assertEquals(52.5, LocationFetcher.fetchIpLocation(app).getLatitude(), 0);
            assertEquals(2.5f, PrefsHelper.getFloatPref(app, "last_long_pref_key"), 0);
            // Reply 2, a server error, and reply 3, with status fail, both return null and leave
            // the stored latitude at 52.5.
            assertNull(LocationFetcher.fetchIpLocation(app));
            assertNull(LocationFetcher.fetchIpLocation(app));
            assertEquals(52.5f, PrefsHelper.getFloatPref(app, "last_lat_pref_key"), 0);

            // A new SdkManager rather than the singleton, so its initialized flag starts false;
            // the second initialize must do nothing.
            SdkManager sdk = new SdkManager();
            sdk.initialize(app);
            sdk.initialize(app);
            // Reply 4 stores latitude 1.5 from initialize's background thread.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return PrefsHelper.getFloatPref(app, "last_lat_pref_key") == 1.5f;
                }
            });
            // The pause gives a second, unwanted request time to arrive; exactly one reply left in
            // the queue shows that only one fetch ran.
            Thread.sleep(300);
            assertEquals(1, replies.size());
        } finally {
            System.setProperty("http.proxyHost", host);
            System.setProperty("http.proxyPort", port);
            server.stop(0);
        }
    }
}
