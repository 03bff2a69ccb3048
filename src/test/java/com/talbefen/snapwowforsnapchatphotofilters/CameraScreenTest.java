/*
 * Tests the camera screen under Robolectric with front and back shadow cameras registered.
 * AsyncTask work is queued in a list and runs only when a test runs it. Setup marks the first
 * configuration done, grants the camera permission, taps the home camera button and calls the
 * renderer's surface callbacks for a 300x400 surface. Each test then calls onDrawFrame wherever a
 * frame would be drawn. Helpers find views in the camera fragment, reach strip items inside the
 * gallery, and read private float fields by reflection.
 */
package com.talbefen.snapwowforsnapchatphotofilters;

import static android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
import static android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talbefen.snapwowforsnapchatphotofilters.camera.CameraController;
import com.talbefen.snapwowforsnapchatphotofilters.camera.CameraSurfaceView;
import com.talbefen.snapwowforsnapchatphotofilters.fragments.CamFragment;
import com.talbefen.snapwowforsnapchatphotofilters.fragments.PhotoViewerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * The camera screen, opened from the home screen. No GL thread draws here: the tests call the
 * renderer in its place.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {

    /**
     * Filled during setup by the executor below; only the detector test runs these commands.
     */
    final List<Runnable> background = new ArrayList<>();
    MainActivity activity;
    CamFragment cam;
    CameraSurfaceView cameraView;

    @Before
    public void openCameraScreen() {
        // Both facings are registered, so the front camera can open first and the switch button
        // has a back camera to go to.
        addCamera(CAMERA_FACING_BACK);
        addCamera(CAMERA_FACING_FRONT);
        // The detector is prepared only when a test runs the background work.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                background.add(command);
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        // Skips the first-run form so home appears; the granted camera permission lets the camera
        // button open the camera screen directly.
        app.getSharedPreferences("kSHARED_PREFERENCE", 0).edit().putBoolean("kSHARED_FIRST_CONFIG_DONE", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.button_camera_container).performClick();
        idle();
        cam = (CamFragment) top();
        cameraView = (CameraSurfaceView) find(R.id.gl_surface_view);
        // The renderer callbacks are called directly with null GL objects; the 300x400 surface
        // sets the size of full-frame captures.
        cameraView.renderer.onSurfaceCreated(null, null);
        cameraView.renderer.onSurfaceChanged(null, 300, 400);
        idle();
    }

    static void addCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(facing, info);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    View find(int id) {
        return cam.getView().findViewById(id);
    }

    /**
     * EcoGallery's only child is its LinearLayout strip, whose children are the adapter's item
     * views in position order.
     */
    View stripItem(int position) {
        return ((ViewGroup) ((ViewGroup) find(R.id.gallery)).getChildAt(0)).getChildAt(position);
    }

    /**
     * Reads a private float field of the camera fragment by name.
     */
    float field(String name) {
        return (Float) ReflectionHelpers.getField(cam, name);
    }

    @Test
    public void previewsFrontCameraAtItsRatioAndStartsWhenDetectorIsReady() {
        assertEquals(CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        // The shadow camera previews 640x480; the screen shows it upright, so the camera was
        // released to take that ratio and the next frame opens it again.
        assertEquals(480f, cameraView.previewWidth, 0);
        assertEquals(640f, cameraView.previewHeight, 0);
        assertFalse(CameraController.getInstance().isOpen());
        cameraView.renderer.onDrawFrame(null);
        assertTrue(CameraController.getInstance().isOpen());
        assertEquals(CAMERA_FACING_FRONT, CameraController.getInstance().getCameraId());
        // At an exact width of 300 the view measures 400 high, keeping the preview's 480:640
        // ratio: 300 × 640 / 480 = 400.
        cameraView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), 0);
        assertEquals(400, cameraView.getMeasuredHeight());
        // Both sliders start at their defaults, 50 and 100.
        assertEquals(50, ((SeekBar) find(R.id.mySeekBar)).getProgress());
        assertEquals(100, ((SeekBar) find(R.id.intensitySeekBar)).getProgress());

        // The strip waits for the detector, then MainActivity starts the camera screen.
        assertEquals(View.VISIBLE, stripItem(0).findViewById(R.id.avi).getVisibility());
        // Runs the queued commands on the test thread to finish the detector preparation; idle
        // then delivers what they posted to the main thread.
        for (Runnable work : background) {
            work.run();
        }
        idle();
        assertTrue(activity.detectorReady);
        assertEquals(View.GONE, stripItem(0).findViewById(R.id.avi).getVisibility());
    }

    @Test
    public void stripToggleAndSlidersReachNativeSide() {
        // Selects lens 1, switches to the filter strip and selects its item 1, which must show
        // that filter's name.
        stripItem(1).performClick();
        find(R.id.toggleButton).performClick();
        stripItem(1).performClick();
        assertEquals(activity.secondaryLenses.get(1).filterName, ((TextView) find(R.id.filterNameTextView)).getText().toString());

        ((SeekBar) find(R.id.mySeekBar)).setProgress(80);
        ((SeekBar) find(R.id.intensitySeekBar)).setProgress(30);
        // The float values are compared with a tolerance of 1e-6.
        assertEquals(1.3f, field("contrast"), 1e-6);
        assertEquals(0.3f, field("brightness"), 1e-6);
        assertEquals(0.3f, field("intensity"), 1e-6);

        // Back to the lenses: the lens chosen before is still selected.
        find(R.id.toggleButton).performClick();
        // After toggling back, item 1 is still marked selected and item 0 is not.
        assertTrue(stripItem(1).isSelected());
        assertFalse(stripItem(0).isSelected());
    }

    @Test
    public void switchButtonSwapsFrontAndBackCamera() {
        // A first frame opens the front camera. Each switch takes effect on the next drawn frame:
        // the back camera opens first, and a second switch brings back the front one.
        cameraView.renderer.onDrawFrame(null);
        find(R.id.img_switch_camera).performClick();
        cameraView.renderer.onDrawFrame(null);
        assertEquals(CAMERA_FACING_BACK, CameraController.getInstance().getCameraId());
        assertEquals(CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        find(R.id.img_switch_camera).performClick();
        cameraView.renderer.onDrawFrame(null);
        assertEquals(CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
    }

    /**
     * Saving needs both the storage permission and mounted external storage.
     */
    static void allowSaving() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    // Draws the asked-for capture and returns the size of the photo that the viewer then shows.
    BitmapFactory.Options savedPhoto() {
        // A save request sets captureEnabled; the next drawn frame captures and clears the flag,
        // and idling lets the photo viewer open with the saved file's path.
        assertTrue(cameraView.renderer.captureEnabled);
        cameraView.renderer.onDrawFrame(null);
        assertFalse(cameraView.renderer.captureEnabled);
        idle();
        Fragment viewer = top();
        assertTrue(viewer instanceof PhotoViewerFragment);
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the bounds are decoded, so the returned options carry the width and height without
        // loading pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(viewer.getArguments().getString("bundle_key_path"), size);
        return size;
    }

    @Test
    public void saveButtonSavesFullFrame() {
        allowSaving();
        find(R.id.button_save).performClick();
        BitmapFactory.Options size = savedPhoto();
        // A full-frame save has the size of the 300x400 surface.
        assertEquals(300, size.outWidth);
        assertEquals(400, size.outHeight);
    }

    @Test
    public void squareChoiceSavesWidthByWidth() {
        allowSaving();
        // The settings button opens a dialog tagged "dialog"; choosing square closes it.
        find(R.id.img_settings_camera).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getView().findViewById(R.id.button_save_square).performClick();
        idle();
        assertFalse(dialog.isAdded());
        BitmapFactory.Options size = savedPhoto();
        // Square output uses the width for both sides: 300 by 300 from the 300x400 surface.
        assertEquals(300, size.outWidth);
        assertEquals(300, size.outHeight);
    }

    @Test
    public void zoomCameraCapturesAfterTheCountdown() {
        allowSaving();
        // A camera that can zoom turns the countdown on.
        cam.onCameraZoom(true, cameraView.previewWidth, cameraView.previewHeight);
        find(R.id.button_save).performClick();
        ViewGroup surfaceContainer = (ViewGroup) find(R.id.surface_container);
        // The countdown text is added as the second child of the surface container, after the
        // camera view.
        TextView countdown = (TextView) surfaceContainer.getChildAt(1);
        // After 1.1 seconds the countdown reads 2, and no capture has been requested yet.
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
        assertEquals("2", countdown.getText().toString());
        assertFalse(cameraView.renderer.captureEnabled);
        // Two more seconds end the countdown: its view is removed and the capture is requested, so
        // savedPhoto finds captureEnabled set.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(1, surfaceContainer.getChildCount());
        // The countdown capture is full-frame, 400 high rather than square.
        assertEquals(400, savedPhoto().outHeight);
    }
}
