/*
 * Lets the user pick a photo, apply filters and lenses to it, and save the result. On creation it
 * opens the system image picker. ImageLoadTask decodes the picked Uri off the UI thread, rotates
 * it by its MediaStore orientation, fits it to the screen and passes it to onPreviewBitmap, which
 * sizes the highlight overlay and the GL surface to the image and attaches the seek bars.
 * selectItem and the seek bars send the chosen Len, contrast, brightness and intensity to the
 * native renderer through the four native methods. onBitmapChanged draws the overlay's highlights
 * onto a rendered frame, watermarks it, saves it and opens the viewer, while saveInProgress blocks
 * repeated save presses.
 */
package com.talbefen.snapwowforsnapchatphotofilters.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.talbefen.snapwowforsnapchatphotofilters.R;
import com.talbefen.snapwowforsnapchatphotofilters.camera.PhotoSurfaceView;
import com.talbefen.snapwowforsnapchatphotofilters.customview.MyImageViewDrawableOverlay;
import com.talbefen.snapwowforsnapchatphotofilters.customview.HighlightView;
import com.talbefen.snapwowforsnapchatphotofilters.customview.geometry.HighlightHelper;
import com.talbefen.snapwowforsnapchatphotofilters.helpers.LensCache;
import com.talbefen.snapwowforsnapchatphotofilters.helpers.WatermarkHelper;
import com.talbefen.snapwowforsnapchatphotofilters.helpers.ImageSaver;
import com.talbefen.snapwowforsnapchatphotofilters.helpers.AppUtils;
import com.talbefen.snapwowforsnapchatphotofilters.models.Len;
import com.talbefen.snapwowforsnapchatphotofilters.models.LenDef;
import com.talbefen.snapwowforsnapchatphotofilters.ui.EcoGalleryAdapterView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.InputStream;
import java.net.URL;

public class GalleryFragment extends CamImageFragment
        implements View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * Screen size in pixels, filled in onCreateView; it is the bound scaleToScreen fits each
     * loaded image into.
     */
    Point screenSize = new Point();
    VerticalSeekBar contrastSeekBar;
    VerticalSeekBar intensitySeekBar;
    FrameLayout gpuContainer;
    TextView filterNameView;
    Animation slideAnimation;
    PhotoSurfaceView surfaceView;
    MyImageViewDrawableOverlay overlay;
    /**
     * Set to the same value as scaledDensity in onCreateView; both are passed to
     * HighlightHelper.addHighlight.
     */
    float scaleFactor;
    float scaledDensity;
    /**
     * Set when save is pressed and cleared in onBitmapChanged or onStoragePermissionDenied, so one
     * save runs at a time.
     */
    boolean saveInProgress = false;
    LinearLayout tutorialContainer;
    /**
     * Last screen-fitted image that reached onPreviewBitmap; null until one loads, so logSelection
     * and onReset do nothing before then.
     */
    Bitmap currentBitmap;
    SmoothProgressBar progressBar;

    public GalleryFragment() {
    }

    public static GalleryFragment newInstance() {
        return new GalleryFragment();
    }

    /**
     * The decode runs in the background, and its result reaches onPreviewBitmap on the UI thread
     * through onPostExecute.
     */
    private void loadImage(Uri uri) {
        new ImageLoadTask(uri).execute();
    }

    private void setupViews() {
    }

    @Override
    protected void selectItem(int position) {

        // In filter mode the position indexes filters and the filter name slides in; in lens mode
        // it indexes lenses and the name is cleared.
        if (filterMode) {
            selectedFilterIndex = position;
            Len filter = filters.get(selectedFilterIndex);
            filterNameView.setText(filter.filterName);
            filterNameView.startAnimation(slideAnimation);
        } else {
            selectedLenIndex = position;
            filterNameView.setText("");
        }

        // The current filter is sent even in lens mode, so the native side always holds
        // filters[selectedFilterIndex].
        SelectLen(filters.get(selectedFilterIndex));
        if (!filterMode) {
            // Only lens 0 clears the overlay; any other lens adds its LenDef highlights on top of
            // those already placed.
            if (selectedLenIndex == 0) {
                HighlightHelper.clearHighlights(overlay);
            }
            Len len = lenses.get(selectedLenIndex);

            if (len.lenDefList != null && len.lenDefList.size() > 0) {
                for (int i = 0; i < len.lenDefList.size(); i++) {
                    LenDef lenDef = len.lenDefList.get(i);
                    // The remove callback is empty, so removing a highlight changes nothing here.
                    HighlightHelper.addHighlight(overlay, activity, lenDef, scaledDensity, scaleFactor, new HighlightHelper.RemoveCallback() {
                        @Override
                        public void onRemove(LenDef lenDef) {
                        }
                    });

                }
            }

        }

        // Resending the stored values keeps them after a selection change. Setting the intensity
        // bar to 100 runs onProgressChanged once the listener is attached and the value differs,
        // which updates intensity before SetIntensity sends it.
        SetContrastAndBrighteness(contrast, brightness);
        intensitySeekBar.setProgress(100);
        SetIntensity(intensity);
        surfaceView.requestRender();
    }

    @Override
    public void onPreviewBitmap(Bitmap bitmap) {
        // A null bitmap means the decode failed; nothing is laid out and currentBitmap stays null.
        if (bitmap != null) {
            // Give the renderer up to 3 s before laying out the new image.
            if(surfaceView.renderer!= null && surfaceView.renderer.frameCount==0){
                try {
                    synchronized (surfaceView.renderer.renderLock) {
                        surfaceView.renderer.renderLock.wait(3000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            currentBitmap = bitmap;
            // The overlay takes the bitmap's pixel size so highlight positions match the image the
            // surface renders.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) overlay.getLayoutParams();
            params.width = bitmap.getWidth();
            params.height = bitmap.getHeight();
            overlay.setLayoutParams(params);
            overlay.invalidate();

            surfaceView.setTargetSize(bitmap.getWidth(), bitmap.getHeight());
            // The listeners are attached only once an image exists, so these setProgress calls go
            // through onProgressChanged and send the default values to native.
            contrastSeekBar.setOnSeekBarChangeListener(this);
            contrastSeekBar.setProgress(50);
            intensitySeekBar.setOnSeekBarChangeListener(this);
            intensitySeekBar.setProgress(100);
        }
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // The watermark is drawn at the bitmap's full size. The saved result is then shown in
        // PhotoViewerFragment, which replaces this fragment.
        useWidth = false;
        bitmap = WatermarkHelper.addLogoWatermark(bitmap, activity, bitmap.getWidth(), bitmap.getHeight());
        PhotoViewerFragment viewerFragment = PhotoViewerFragment.newInstance(ImageSaver.saveToGallery(bitmap, activity), false);
        activity.replaceFragment(viewerFragment, true, true);


    }

    @Override
    public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onBitmapChanged(Bitmap bitmap) {
        // saveInProgress is cleared before the work, so even if this copy fails, save can be
        // pressed again.
        try {
            surfaceView.renderer.previewActive = false;
            saveInProgress = false;
            // The frame is copied 1:1 into a new ARGB_8888 bitmap of the same size; a null source
            // rect draws the whole input into the destination rect.
            Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            canvas.drawBitmap(bitmap, null, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
            HighlightHelper.drawHighlights(canvas, overlay);
            onBitmapReady(resultBitmap);
        } catch (Throwable throwable) {
            // Any Throwable, including an out-of-memory error, is only logged, and no viewer
            // opens.
            throwable.printStackTrace();
        }
    }

    @Override
    public void logSelection() {
        // Resends the current filter and the image and turns live preview back on. The native call
        // takes height before width.
        super.logSelection();
        SelectLen(filters.get(selectedFilterIndex));
        surfaceView.renderer.previewActive = true;

        if (currentBitmap != null) {
            SendCamImageToNative(currentBitmap, currentBitmap.getHeight(), currentBitmap.getWidth());
            SetContrastAndBrighteness(contrast, brightness);
            SetIntensity(intensity);
            surfaceView.requestRender();
        }
    }

    @Override
    public void onReset() {
        // With no image loaded, a reset does nothing. Otherwise both indices go back to 0 and
        // filter 0 is reselected. Preview dims are passed width first, but the image is passed
        // height first.
        if (currentBitmap != null) {
            selectedLenIndex = 0;
            selectedFilterIndex = 0;
            SelectLen(filters.get(selectedFilterIndex));
            surfaceView.renderer.SetCameraPreviewDimsNative(currentBitmap.getWidth(), currentBitmap.getHeight());
            SendCamImageToNative(currentBitmap, currentBitmap.getHeight(), currentBitmap.getWidth());
            SetContrastAndBrighteness(contrast, brightness);
            SetIntensity(intensity);
            surfaceView.requestRender();
        }
    }

    @Override
    public void onSelectionChanged() {

    }

    @Override
    public void onStoragePermissionDenied() {
        super.onStoragePermissionDenied();
        // Clears the flag so the user can press save again after a refusal.
        saveInProgress = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Code 1 is the picker request from onCreate. A cancelled pick leaves the screen
            // through onBackPressed.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    loadImage(data.getData());
                } else {
                    activity.onBackPressed();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button_save:
                if (!saveInProgress) {
                    // The selected highlight is deselected and redrawn before the save starts.
                    HighlightView highlightView = overlay.getSelectedHighlightView();
                    if (highlightView != null) {
                        highlightView.setSelected(false);
                        highlightView.invalidate();
                    }

                    saveInProgress = true;
                    // The flag is set before the permission check, so taps that arrive during the
                    // check are ignored.
                    checkStoragePermission(false);
                }
                break;
            case R.id.toggleButton:
                onLensToggleClicked(v);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The picker is launched on every creation, before any view exists, and the result arrives
        // in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 1);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_gallery, container, false);
        v.setOnTouchListener(this);
        overlay = (MyImageViewDrawableOverlay) v.findViewById(R.id.mybitmapOverlay);
        // Highlights and the previous image are cleared, so a recreated view starts empty until a
        // new image is loaded.
        HighlightHelper.clearHighlights(overlay);
        currentBitmap = null;
        activity.sendScreenView("Gallery");

        // Lens and filter lists are taken from the activity only when the base class has none yet.
        if (lenses.size() == 0) {
            lenses = activity.lenses;
        }

        if (filters.size() == 0) {
            filters = activity.secondaryLenses;
        }

        // Thumbnail names are chosen to match the current mode.
        if (filterMode) {
            filterNames =  LensCache.getInstance().getFilterThumbNames();
        } else {
            filterNames = LensCache.getInstance().getLensThumbNames();
        }
        final DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        screenSize.y = metrics.heightPixels;
        screenSize.x = metrics.widthPixels;
        scaledDensity = metrics.scaledDensity;
        scaleFactor = metrics.scaledDensity;
        cameraContainer = (RelativeLayout) v.findViewById(R.id.layout_main);
        gpuContainer = (FrameLayout) v.findViewById(R.id.gpuimage_container);
        surfaceView = (PhotoSurfaceView) v.findViewById(R.id.gl_surface_view);
        surfaceView.setup(this, activity);
        progressBar = (SmoothProgressBar)v.findViewById(R.id.progress_info);
        progressBar.setSmoothProgressDrawableColors(getResources().getIntArray(R.array.progress_colors));
        progressBar.setVisibility(View.GONE);
        filterNameView = (TextView) v.findViewById(R.id.filterNameTextView);
        filterNameView.setText("");
        slideAnimation = AnimationUtils.loadAnimation(activity, R.anim.text_slide);
        slideAnimation.setFillAfter(true);
        tutorialContainer = (LinearLayout) v.findViewById(R.id.tutorialContainer);
        lensToggle = (ToggleButton) v.findViewById(R.id.toggleButton);

        // On the first visit the tutorial shows and the overlay ignores touches until onTouch
        // receives a down event. The flag is saved at once, so the tutorial appears only once.
        if (activity.getBooleanPreference("kSHARED_GALLERY_FIRST_TUTO_DONE")) {
            tutorialContainer.setVisibility(View.GONE);
            overlay.setTouchable(true);
        } else {
            overlay.setTouchable(false);
            tutorialContainer.setVisibility(View.VISIBLE);
            activity.saveBoolean("kSHARED_GALLERY_FIRST_TUTO_DONE", true);
        }

        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/AdventPro-Light.ttf");
        Button saveButton = (Button) v.findViewById(R.id.button_save);
        saveButton.setTypeface(font);
        lensToggle.setTypeface(font);
        filterNameView.setTypeface(font);
        saveButton.setOnClickListener(this);
        lensToggle.setOnClickListener(this);
        contrastSeekBar = (VerticalSeekBar) v.findViewById(R.id.mySeekBar);
        intensitySeekBar = (VerticalSeekBar) v.findViewById(R.id.intensitySeekBar);
        allowLenses = true;

        initGallery(v);
        setupViews();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The listeners are detached before release, because onProgressChanged calls requestRender
        // and must not reach a released surface.
        contrastSeekBar.setOnSeekBarChangeListener(null);
        intensitySeekBar.setOnSeekBarChangeListener(null);
        surfaceView.release();
        super.onDestroyView();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The contrast bar drives two values from the same progress: contrast over 0.5 to 1.5 and
        // brightness over -0.5 to 0.5. The intensity bar maps to 0 to 1.
        if (seekBar == intensitySeekBar) {
            intensity = AppUtils.interpolate(progress, 0.0f, 1.0f);
            SetIntensity(intensity);
        } else if (seekBar == contrastSeekBar) {
            contrast = AppUtils.interpolate(progress, 0.5f, 1.5f);
            brightness = AppUtils.interpolate(progress, -0.5f, 0.5f);
            SetContrastAndBrighteness(contrast, brightness);
        }
        surfaceView.requestRender();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Implemented in native code. Note that the argument order is height, then width.
     */
    private native void SendCamImageToNative(Bitmap source, int height, int width);

    private native void SelectLen(Len len);

    private native void SetContrastAndBrighteness(float contrast, float brightness);

    private native void SetIntensity(float intensity);

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            // The first down event hides the tutorial and makes the overlay touchable. Returning
            // true for down and move consumes the gesture.
            case MotionEvent.ACTION_DOWN:
                overlay.setTouchable(true);
                tutorialContainer.setVisibility(View.GONE);
                return true;

            case MotionEvent.ACTION_MOVE:
                return true;

            default:
                return false;
        }
    }

    /**
     * A one-shot task bound to a single Uri; the decode runs in the background and the progress
     * bar shows on the UI thread.
     */
    private class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
        private final Uri uri;

        public ImageLoadTask(Uri uri) {
            this.uri = uri;
        }

        private Bitmap loadBitmap() {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This bounds-only pass reads just the image header and returns no bitmap.
            decodeBitmap(options);

            // The full decode runs at sample size 1 in ARGB_8888 with a 32 KB temporary buffer,
            // then the result is rotated and fitted to the screen; null is returned if decoding
            // fails.
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = 1;
            options2.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options2.inPurgeable = true;
            options2.inTempStorage = new byte[32 * 1024];

            Bitmap bitmap = decodeBitmap(options2);

            if (bitmap == null) {
                return null;
            }

            bitmap = rotateBitmap(bitmap);
            bitmap = scaleToScreen(bitmap);

            return bitmap;
        }

        // Fits the bitmap inside the screen, keeping its aspect ratio.
        private Bitmap scaleToScreen(Bitmap bitmap) {
            // Example: on a 1080x1920 screen a 3000x4000 image gives w 0.36 and h 0.48; the
            // smaller scale, 0.36, is kept, giving 1080x1440. Smaller images are enlarged, so
            // 500x500 becomes 1080x1080.
            int height = screenSize.y;
            int width = screenSize.x;
            float w = (float)width / (float) bitmap.getWidth();
            float h = (float)height / (float) bitmap.getHeight();

            if (h < w) {
                w = h;
            }
            bitmap =  Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * w), (int) (bitmap.getHeight() * w), true);
            return bitmap;
        }

        private Bitmap rotateBitmap(Bitmap bitmap) {
            if (bitmap == null) {
                return null;
            }
            // The orientation is in degrees; 0 returns the input bitmap unchanged.
            int orientation = getOrientation();

            if (orientation == 0) {
                return bitmap;
            }

            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);

            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // The source bitmap is recycled, so callers must use only the returned bitmap.
            bitmap.recycle();

            return rotatedBitmap;
        }

        protected int getOrientation() {
            int orientation = 0;
            ContentResolver resolver = activity.getContentResolver();

            Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

            // A value is read only when exactly one row comes back. Otherwise, for example when
            // the query returns null, the orientation stays 0 and no rotation happens.
            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                orientation = cursor.getInt(0);
            }
            if (cursor != null) {
                cursor.close();
            }
            return orientation;
        }

        protected Bitmap decodeBitmap(BitmapFactory.Options options) {
            Bitmap bitmap = null;

            try {
                String scheme = uri.getScheme();
                InputStream stream = null;

                // Web Uris are read through a URL stream; all other Uris go through the
                // ContentResolver. Any exception is logged and null is returned.
                if (scheme.startsWith("http") || scheme.startsWith("https")) {
                    stream = new URL(uri.toString()).openStream();
                } else {
                    stream = activity.getContentResolver().openInputStream(uri);
                }

                bitmap = BitmapFactory.decodeStream(stream, null, options);
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return loadBitmap();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The GL target shrinks to 1x1 while the decode runs.
            surfaceView.setTargetSize(1,1);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // currentBitmap is cleared here, so after a failed load it stays null; onPreviewBitmap
            // sets it again only on success.
            currentBitmap = null;
            progressBar.setVisibility(View.GONE);
            onPreviewBitmap(bitmap);
        }
    }
}
