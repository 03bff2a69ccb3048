/*
 * Checks the app's helper classes and models outside any screen: each test builds its own inputs,
 * calls the helper and asserts on the result. lensDataAndCache and lenSorterOrder both go through
 * the LensCache singleton, whose thumbnail name list the sorter rewrites, and goldenAdRotation
 * steers AdManager through the "MyPrefs" preferences. The static helpers lenses(), ids() and zip()
 * build the sorter's input, print its order and make in-memory archives.
 */
package com.talbefen.snapwowforsnapchatphotofilters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.util.h;
import com.google.android.gms.internal.jc;
import com.google.android.gms.internal.ld;
import com.google.android.gms.internal.ll;
import com.talbefen.snapwowforsnapchatphotofilters.helpers.*;
import com.talbefen.snapwowforsnapchatphotofilters.models.Len;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The helpers and models the screens rely on: lens data, ordering, ads, files and the Google utilities. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    Context app = RuntimeEnvironment.getApplication();

    @Test
    public void lensDataAndCache() throws Exception {
        // org.json accepts unquoted keys and single-quoted strings, which keeps the inline JSON
        // short.
        Len len = new Len(new JSONObject("{lenId:7, filterType:'GRAYSCALE', filterData:{k:'v'}, lenDefs:"
                + "[{resId:'a.png', width:2, height:3, type:'NOSE', shouldRotateY:true}]}"));
        assertEquals("l7", len.thumbName);
        assertEquals(3, len.filterTypeOrdinal);
        // A def's resId gets the "textures/" folder put in front of it.
        assertEquals("textures/a.png", len.lenDefList.get(0).resId);
        assertEquals(10, len.lenDefList.get(0).typeOrdinal);
        assertEquals(Arrays.asList("k"), len.getFilterDataKeys());
        // Numeric and boolean filterData values are kept as text: 2 becomes "2" and true becomes
        // "true".
        len = new Len(new JSONObject("{lenId:9, filterData:{n:2, b:true}}"));
        assertEquals("2", len.filterData.get("n"));
        assertEquals("true", len.filterData.get("b"));
        // A filter type name the app does not know makes the constructor throw
        // IllegalArgumentException; fail() is reached only if it does not.
        try {
            new Len(new JSONObject("{lenId:8, filterType:'SEPIA'}"));
            fail();
        } catch (IllegalArgumentException expected) {
        }

        // After empty lists are set, getFilters still returns at least two entries, so the cache
        // fills an empty list from the app's own data.
        LensCache cache = LensCache.getInstance();
        cache.setLenses(new ArrayList<Len>());
        cache.setFilters(new ArrayList<Len>());
        ArrayList<Len> lenses = cache.getLenses(app);
        // A second call returns the same list object, not a new load.
        assertSame(lenses, cache.getLenses(app));
        // Thumbnail names run parallel to the lenses, "l" plus the id at each index.
        for (int i = 0; i < lenses.size(); i++) {
            assertEquals("l" + lenses.get(i).lenId, cache.getLensThumbNames().get(i));
        }
        ArrayList<Len> filters = cache.getFilters(app);
        assertEquals("lnone", cache.getFilterThumbNames().get(0));
        assertEquals("f" + filters.get(1).lenId, cache.getFilterThumbNames().get(1));
    }

    static ArrayList<Len> lenses(String today) throws Exception {
        // Row i gives the gender and event of lens i+1: lens 4 has the BIRTHDAY event, lens 6 a
        // range from today to today, lens 7 a past range, and lens 8 text that is not a date.
        String[][] data = {{null, null}, {"GENDER_MALE", null}, {"GENDER_FEMALE", null}, {null, "BIRTHDAY"},
                {"GENDER_FEMALE", null}, {null, today + "," + today}, {null, "01-01-2000,02-01-2000"}, {null, "soon"}};
        ArrayList<Len> lenses = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            Len len = new Len(new JSONObject("{lenId:" + (i + 1) + "}"));
            len.gender = data[i][0];
            len.event = data[i][1];
            lenses.add(len);
        }
        return lenses;
    }

    static String ids(List<Len> lenses) {
        // Ids 1 to 8 are single digits, so the joined string reads back unambiguously.
        String ids = "";
        for (Len len : lenses) {
            ids += len.lenId;
        }
        return ids;
    }

    @Test
    public void lenSorterOrder() throws Exception {
        // Same dd-MM-yyyy form the lens event ranges use.
        String today = AppUtils.formatDate(new Date(), "dd-MM-yyyy");
        ArrayList<Len> lenses = lenses(today);
        // events on today, then the saved gender, then the rest, each in file order
        LenSorter.sortLens(lenses, today.substring(0, 6) + "1990", "GENDER_FEMALE", app);
        // The birthday string is today's day and month with the year 1990, so birthday lens 4
        // leads, then lens 6 whose range is today, then female lenses 3 and 5, then 1, 2, 7 and 8.
        assertEquals("46351278", ids(lenses));
        // Sorting also rewrites the cache's thumbnail names in the new order.
        assertEquals("l4", LensCache.getInstance().getLensThumbNames().get(0));
        assertEquals("l8", LensCache.getInstance().getLensThumbNames().get(7));
        lenses = lenses(today);
        // With no birthday and no gender, only lens 6 moves to the front.
        LenSorter.sortLens(lenses, "", "", app);
        assertEquals("61234578", ids(lenses));
    }

    @Test
    public void goldenAdRotation() {
        // Before init(), getGoldenAd returns null.
        assertNull(new AdManager().getGoldenAd());
        AdManager ads = new AdManager();
        ads.init(Robolectric.buildActivity(Activity.class).get());
        assertEquals(1, ads.getGoldenAd().getAdId());
        // The stored last id picks the next ad: a stored 1 gives 2, and a stored 3 goes back to 1.
        app.getSharedPreferences("MyPrefs", 0).edit().putInt("GOLDEN_LAST_APP_ID", 1).commit();
        assertEquals(2, ads.getGoldenAd().getAdId());
        app.getSharedPreferences("MyPrefs", 0).edit().putInt("GOLDEN_LAST_APP_ID", 3).commit();
        assertEquals(1, ads.getGoldenAd().getAdId());
    }

    @Test
    public void appUtils() throws Exception {
        assertEquals(3f, AppUtils.interpolate(150, 0, 2), 0);
        // The literal text "NULL" counts as empty.
        assertTrue(AppUtils.isNullOrEmpty("NULL"));
        assertFalse(AppUtils.isNullOrEmpty("x"));
        Date day = new Date(), later = new Date(day.getTime() + 86400000);
        // Both ends count as inside: a date equal to the start and the end is in range.
        assertTrue(AppUtils.isDateInRange(day, day, day));
        assertFalse(AppUtils.isDateInRange(day, later, later));
        // A missing asset gives an empty string rather than an exception.
        assertEquals("", AppUtils.readAssetText(app, "missing.txt"));
        // The asset's lines are joined without their newlines.
        assertFalse(AppUtils.readAssetText(app, "lens.txt").contains("\n"));
        // An unknown resource name gives 0.
        assertEquals(0, AppUtils.getResourceId(app, "nothing", "drawable", app.getPackageName()));
    }

    static byte[] zip(String... names) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (String name : names) {
            zip.putNextEntry(new ZipEntry(name));
            // Names ending in "/" are folder entries and get no bytes; every other entry holds
            // "hi".
            zip.write(name.endsWith("/") ? new byte[0] : "hi".getBytes());
        }
        // close() writes the archive's end records and flushes everything into bytes.
        zip.close();
        return bytes.toByteArray();
    }

    @Test
    public void zipUtils() throws Exception {
        String dir = app.getCacheDir().getPath();
        ZipUtils.unzip(new ByteArrayInputStream(zip("d/", "d/f.txt")), dir);
        // Scanner's first token is the whole two-byte file content.
        assertEquals("hi", new Scanner(new File(dir, "d/f.txt")).next());
        // a file whose folder has no entry of its own is not written
        ZipUtils.unzip(new ByteArrayInputStream(zip("e/f.txt")), dir);
        assertFalse(new File(dir, "e/f.txt").exists());
        // With null as the target, the extracted entry lands in the app's files folder.
        ZipUtils.unzipAsset(app, "sp11112017.dat.zip", null);
        assertTrue(new File(app.getFilesDir(), "sp11112017.dat").exists());
    }

    @Test
    public void imageSaver() throws Exception {
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Before storage is marked mounted, saving gives an empty path.
        assertEquals("", ImageSaver.saveToGallery(image, app));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A null bitmap also gives an empty path, even with storage mounted.
        assertEquals("", ImageSaver.saveToGallery(null, app));
        File saved = new File(ImageSaver.saveToGallery(image, app));
        assertTrue(saved.getName().endsWith(".jpeg") && saved.length() > 0);
        // With a null bitmap, saveToFile returns the given path unchanged.
        assertEquals("/none/x.jpeg", ImageSaver.saveToFile(null, app, "/none/x.jpeg"));
    }

    @Test
    public void googleUtil() {
        // Robolectric's package manager now reports the watch feature.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.type.watch", true);
        assertTrue(h.a(app));
        assertFalse(h.c(app));
        // from API 24 a watch must also have the cn.google feature
        assertFalse(h.b(app));
        // ShadowBuild switches Build.TYPE between a user and an eng build.
        ShadowBuild.setType("user");
        assertTrue(h.a());
        ShadowBuild.setType("eng");
        assertFalse(h.a());
    }

    @Test
    public void binderRoundTrip() throws Exception {
        // The empty subclass attaches itself under its descriptor in ld.a's constructor, so ld.a.a
        // on its binder yields this same object.
        final ld image = new ld.a() {
        };
        final ll.a server = new ll.a() {
            public String a(String value) { return value + "!"; }
            public List<String> a() { return Arrays.asList("x", "y"); }
            public boolean a(com.google.android.gms.a.a remote) { return remote != null; }
            public jc b() { return null; }
            public ld b(String value) { return image; }
            public void c() { }
            public void c(String value) { }
            public com.google.android.gms.a.a d() { return null; }
            public void e() { }
            public String l() { return "l"; }
        };
        assertNull(ll.a.a((IBinder) null));
        assertSame(server, ll.a.a(server));
        // a binder without the local interface gets the proxy, which calls through onTransact
        IBinder remote = new Binder() {
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
                return server.onTransact(code, data, reply, flags);
            }
        };
        ll proxy = ll.a.a(remote);
        assertSame(remote, proxy.asBinder());
        assertEquals("hi!", proxy.a("hi"));
        assertEquals(Arrays.asList("x", "y"), proxy.a());
        assertEquals("l", proxy.l());
        // The image's binder carries its attached interface, so it comes back as the very same
        // object.
        assertSame(image, proxy.b("any"));
        assertNull(proxy.b());
        // An empty subclass of a_2 attaches itself, and server answers true for any non-null
        // wrapper.
        assertTrue(proxy.a(new com.google.android.gms.a.a.a_2() {
        }));
        assertFalse(proxy.a((com.google.android.gms.a.a) null));
    }
}
