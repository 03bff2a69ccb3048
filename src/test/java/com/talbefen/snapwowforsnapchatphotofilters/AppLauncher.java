/*
 * A launcher rather than a check: launch copies the kept preferences in, starts MainActivity,
 * prints the top screen, taps each named view with a print after each tap, then copies the
 * preferences back out for the next run.
 */
package com.talbefen.snapwowforsnapchatphotofilters;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Starts the app in its host, Robolectric: MainActivity through create, start and resume with the
 * manifest's Application, then prints the screen on top. The app's preferences are kept in
 * target/device between runs, as a device keeps them. -Dtap=id[,id...] taps those views in turn.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    static final File DEVICE_PREFS = new File("target/device/shared_prefs");

    @Test
    public void launch() throws IOException {
        // Preferences are copied in before the activity is built, so its first start reads the
        // kept state.
        File prefs = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs");
        copyAll(DEVICE_PREFS, prefs);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        printScreen(activity);
        // An unset property gives an empty string, and splitting it gives one empty name, which is
        // skipped.
        for (String name : System.getProperty("tap", "").split(",")) {
            if (name.isEmpty()) continue;
            // Names are resolved as view ids in the app's package; a name that matches no view
            // gives a null view, and the tap fails.
            View view = activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
            System.out.println("tap " + name);
            view.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            printScreen(activity);
        }
        // Copies the preferences back after all taps, so changes made during the taps persist to
        // the next run.
        copyAll(prefs, DEVICE_PREFS);
    }

    static void printScreen(MainActivity activity) {
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        System.out.println("screen: " + top.getClass().getSimpleName());
        printTexts(top.getView());
    }

    static void printTexts(View view) {
        // A hidden or gone view is skipped along with all its children; only non-empty texts are
        // printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static void copyAll(File from, File to) throws IOException {
        File[] files = from.listFiles();
        // A missing source folder, as on the very first run, leaves nothing to copy.
        if (files == null) return;
        to.mkdirs();
        for (File file : files) {
            Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
