/*
 * Live camera screen. onCreateView wires the layout and starts rendering from the front camera at
 * 3:4. It loads lens and filter lists, taking the activity's lists when its own are empty. Two
 * vertical sliders drive native contrast, brightness and intensity setters, and the chosen values
 * are stored so a new selection can reapply them. A capture request raises a flag on the renderer,
 * either at once or after a three-second on-screen countdown when timerEnabled is set. Lifecycle
 * callbacks pause and resume the camera view, and onDestroyView detaches the sliders, cancels any
 * countdown and stops rendering.
 */
package com.talbefen.snapwowforsnapchatphotofilters.fragments;

import android.graphics.Typeface;
import android.hardware.Camera.CameraInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.talbefen.snapwowforsnapchatphotofilters.R;
import com.talbefen.snapwowforsnapchatphotofilters.camera.CameraController;
import com.talbefen.snapwowforsnapchatphotofilters.camera.CameraSurfaceView;
import com.talbefen.snapwowforsnapchatphotofilters.fragments.dialogs.SaveChoiceFragment;
import com.talbefen.snapwowforsnapchatphotofilters.helpers.AppUtils;
import com.talbefen.snapwowforsnapchatphotofilters.helpers.LensCache;
import com.talbefen.snapwowforsnapchatphotofilters.models.Len;

public class CamFragment extends CamImageFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Holds the camera surface and, during a countdown, the temporary label added on top of it.
     */
    RelativeLayout surfaceContainer;
    Typeface lightTypeface;
    Typeface mediumTypeface;
    TextView filterNameView;
    Animation slideAnimation;
    VerticalSeekBar contrastSeekBar, intensitySeekBar;
    CameraSurfaceView cameraView;

    /**
     * Set from onCameraZoom's canZoom; logSelection reads it to choose between immediate and
     * delayed capture.
     */
    boolean timerEnabled = false;
    /**
     * Kept so onDestroyView can cancel a countdown that is still running.
     */
    CountDownTimer countdownTimer;

    /**
     * These are native methods: the library implementing them must be loaded before a slider or
     * selection change calls them, or the call throws UnsatisfiedLinkError.
     */
    private native void SetContrastAndBrighteness(float contrast, float brightness);
    private native void SetIntensity(float intensity);


    //------------------------------------------------------------------------------------------------
    public static CamFragment newInstance() {
        return new CamFragment();
    }

    //------------------------------------------------------------------------------------------------
    private void switchCamera() {
        // Any camera id other than back is treated as front, so that case switches to the back
        // camera.
        if (CameraController.getInstance().getCameraId() == CameraInfo.CAMERA_FACING_BACK) {
            cameraView.restartCamera(CameraInfo.CAMERA_FACING_FRONT);// change from back to front
        } else {
            cameraView.restartCamera(CameraInfo.CAMERA_FACING_BACK);// change from front to back
        }
    }

    /**
     * Capture is requested by raising a public flag on the view's renderer, not by a direct call.
     * Both the immediate path and the countdown's onFinish end here.
     */
    private void setCaptureEnabled() {
        cameraView.renderer.captureEnabled = true;
    }

    //------------------------------------------------------------------------------------------------
    @Override
    public void onCameraZoom(boolean canZoom, float newPreviewWidth, float newPreviewHeight) {
        RelativeLayout.LayoutParams glParams = (RelativeLayout.LayoutParams) cameraView.getLayoutParams();
        // canZoom decides whether the next capture waits for the countdown.
        timerEnabled = canZoom;
        // The camera is released and resized when the width or the height differs.
        if (newPreviewWidth != cameraView.previewWidth || newPreviewHeight != cameraView.previewHeight) {
            cameraView.releaseCamera();
            cameraView.setAspectRatio(newPreviewWidth, newPreviewHeight);
        }
    }

    //------------------------------------------------------------------------------------------------

    public void showSaveDialog() {
        // The dialog is handed this fragment through its public field before it is shown.
        SaveChoiceFragment saveDialog = SaveChoiceFragment.newInstance();
        saveDialog.camFragment = this;
        saveDialog.show(getFragmentManager().beginTransaction(), "dialog");
    }

    @Override
    public void onCameraPermissionGranted() {
        super.onCameraPermissionGranted();
    }

    //------------------------------------------------------------------------------------------------
    @Override
    public void logSelection() {
        // The parent's handling runs first; capture then starts at once or is deferred by a
        // countdown.
        super.logSelection();

        if (timerEnabled) {
            final TextView countdownLabel = new TextView(activity);
            countdownLabel.setTypeface(mediumTypeface);
            countdownLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 92);
            countdownLabel.setTextColor(AppUtils.getColorCompat(activity, R.color.white_color));
            countdownLabel.setShadowLayer(3, 0.5f, 0.3f, AppUtils.getColorCompat(activity, R.color.black_color));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            countdownLabel.setGravity(Gravity.RIGHT);
            // Converts 10 dp to pixels: a density of 3.0 gives 30.
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            countdownLabel.setPadding(padding, padding, padding, padding);

            surfaceContainer.addView(countdownLabel, params);

            // Runs 3000 ms in total, with a tick every 1000 ms.
            countdownTimer = new CountDownTimer(3000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 2999 ms left shows 2.
                    countdownLabel.setText(String.valueOf(millisUntilFinished / 1000));
                }

                public void onFinish() {
                    surfaceContainer.removeView(countdownLabel);
                    setCaptureEnabled();
                }
            };
            countdownTimer.start();
        } else {
            setCaptureEnabled();
        }
    }

    //------------------------------------------------------------------------------------------------
    @Override
    public void requestCameraPermission() {
        // No system prompt is shown here; the flag only mirrors a stored boolean preference.
        if (activity.getBooleanPreference("kSHARED_CAMERA_PERMISSON_GRANTED")) {
            cameraPermissionGranted = true;
        } else {
            cameraPermissionGranted = false;
        }
    }

    //------------------------------------------------------------------------------------------------
    @Override
    public void onReset() {
        // Each listener is attached before its setProgress, so a changed value runs
        // onProgressChanged and pushes the new settings to native code. This is the only place
        // these sliders get a listener.
        contrastSeekBar.setOnSeekBarChangeListener(this);
        contrastSeekBar.setProgress(50);
        intensitySeekBar.setOnSeekBarChangeListener(this);
        intensitySeekBar.setProgress(100);
    }

    //------------------------------------------------------------------------------------------------
    public void startCamera() {
        hideLensFilters();
    }

    //------------------------------------------------------------------------------------------------
    @Override
    public void onSelectionChanged() {
        // The name label animates only in filter mode, using the entry at selectedFilterIndex.
        if (filterMode) {
            Len lens = filters.get(selectedFilterIndex);
            filterNameView.setText(lens.filterName);
            filterNameView.startAnimation(slideAnimation);
        }
        // The current contrast and brightness are reapplied, and intensity is pushed again after
        // its slider is reset.
        SetContrastAndBrighteness(contrast, brightness);
        intensitySeekBar.setProgress(100);
        // Called explicitly because setProgress does not notify the listener when the slider
        // already sits at 100.
        SetIntensity(intensity);
    }

    //------------------------------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_save:
                checkStoragePermission(false);
                break;
            case R.id.img_switch_camera:
                switchCamera();
                break;
            case R.id.img_settings_camera:
                showSaveDialog();
                break;
            // This case has no break and falls into default, which only breaks.
            case R.id.toggleButton:
                onLensToggleClicked(v);
            default:
                break;
        }
    }

    //------------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag_camera, container, false);

        // activity is already set here, because BaseFragment.onCreate runs before onCreateView.
        activity.sendScreenView("Camera");

        // Lists are taken from the activity only when this fragment's own are empty, so lists
        // already filled are kept.
        if (lenses.size() == 0) {
            lenses = activity.lenses;
        }
        if (filters.size() == 0) {
            filters = activity.secondaryLenses;
        }
        // Thumbnail names follow the current mode: filter names in filter mode, lens names
        // otherwise.
        if (filterMode) {
            filterNames = LensCache.getInstance().getFilterThumbNames();
        } else {
            filterNames = LensCache.getInstance().getLensThumbNames();
        }
        surfaceContainer = (RelativeLayout) view.findViewById(R.id.surface_container);

        cameraView = (CameraSurfaceView) view.findViewById(R.id.gl_surface_view);
        // The 3:4 ratio is set before rendering starts; onCameraZoom may later release the camera
        // and change it.
        cameraView.setAspectRatio(3.0f, 4.0f);
        // Rendering begins on the front camera, with this fragment receiving the camera callbacks.
        cameraView.startRendering(CameraInfo.CAMERA_FACING_FRONT, this, activity);

        cameraContainer = (RelativeLayout) view.findViewById(R.id.layout_main);
        lensToggle = (ToggleButton) view.findViewById(R.id.toggleButton);

        lightTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/AdventPro-Light.ttf");
        mediumTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/AdventPro-Medium.ttf");

        Button saveButton = (Button) view.findViewById(R.id.button_save);
        ImageButton switchCameraButton = (ImageButton) view.findViewById(R.id.img_switch_camera);
        ImageButton settingsButton = (ImageButton) view.findViewById(R.id.img_settings_camera);

        saveButton.setTypeface(lightTypeface);

        switchCameraButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        lensToggle.setTypeface(lightTypeface);
        lensToggle.setOnClickListener(this);

        initGallery(view);

        filterNameView = (TextView) view.findViewById(R.id.filterNameTextView);
        filterNameView.setText("");
        slideAnimation = AnimationUtils.loadAnimation(activity, R.anim.text_slide);
        slideAnimation.setFillAfter(true);
        filterNameView.setTypeface(lightTypeface);

        // Filters are hidden when the activity reports its detector ready, and shown otherwise.
        if (activity.detectorReady) {
            hideLensFilters();
        } else {
            showLensFilters();
        }

        // No listener is attached here; onReset attaches one.
        contrastSeekBar = (VerticalSeekBar) view.findViewById(R.id.mySeekBar);
        intensitySeekBar = (VerticalSeekBar) view.findViewById(R.id.intensitySeekBar);

        return view;
    }

    //------------------------------------------------------------------------------------------------
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Slider callbacks are detached before rendering stops, so they can no longer call the
        // native setters. A running countdown is cancelled, and removing all views also drops its
        // label.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        contrastSeekBar.setOnSeekBarChangeListener(null);
        intensitySeekBar.setOnSeekBarChangeListener(null);
        cameraView.stopRendering();
        surfaceContainer.removeAllViews();

        super.onDestroyView();
    }

    //------------------------------------------------------------------------------------------------
    @Override
    public void onPause() {
        super.onPause();
        // The null check covers a pause that comes before onCreateView has assigned the view.
        if (cameraView != null) {
            cameraView.onPause();
        }
    }

    /**
     * fromUser is ignored, so programmatic setProgress calls also push values to native code.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == intensitySeekBar) {
            // Progress is mapped into the range 0 to 1 for intensity.
            intensity = AppUtils.interpolate(progress, 0, 1);
            SetIntensity(intensity);
        } else if (seekBar == contrastSeekBar){
            // One slider drives two values: contrast in 0.5 to 1.5 and brightness in -0.5 to 0.5,
            // both rising together. They are stored so onSelectionChanged can reapply them.
            contrast = AppUtils.interpolate(progress, 0.5f, 1.5f);
            brightness = AppUtils.interpolate(progress, -0.5f, 0.5f);
            SetContrastAndBrighteness(contrast, brightness);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored permission flag is read again before the camera view resumes.
        requestCameraPermission();
        if (cameraView != null) {
            cameraView.onResume();
        }
    }
}
