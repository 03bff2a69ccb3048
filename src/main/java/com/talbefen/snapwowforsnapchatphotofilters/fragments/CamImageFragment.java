/*
 * Base camera screen that keeps two lists of Len, one of lenses and one of filters, with a chosen
 * index into each, and shows one list's thumbnail names in an EcoGallery. A gallery click stores
 * the position in the index of whichever list is shown, then passes the current lens and filter to
 * the native SelectLen. The toggle button swaps the gallery between lens names and filter names,
 * rebuilding the adapter each time. Storage and camera permission requests use request codes 3 and
 * 2, and onRequestPermissionsResult routes their outcomes to hooks that subclasses override. A
 * finished bitmap is watermarked, saved to the gallery and opened in PhotoViewerFragment.
 */
package com.talbefen.snapwowforsnapchatphotofilters.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.talbefen.snapwowforsnapchatphotofilters.R;
import com.talbefen.snapwowforsnapchatphotofilters.listeners.FrameListener;
import com.talbefen.snapwowforsnapchatphotofilters.helpers.ImageSaver;
import com.talbefen.snapwowforsnapchatphotofilters.helpers.LensCache;
import com.talbefen.snapwowforsnapchatphotofilters.helpers.WatermarkHelper;
import com.talbefen.snapwowforsnapchatphotofilters.models.Len;
import com.talbefen.snapwowforsnapchatphotofilters.ui.EcoGallery;
import com.talbefen.snapwowforsnapchatphotofilters.ui.EcoGalleryAdapterView;
import com.talbefen.snapwowforsnapchatphotofilters.ui.photos.PhotoAdapter;

import java.util.ArrayList;

public class CamImageFragment extends BaseFragment implements FrameListener, EcoGalleryAdapterView.OnItemClickListener, EcoGalleryAdapterView.OnItemSelectedListener {

    /**
     * Positions in lenses and filters. selectItem writes only the one for the list being shown but
     * reads both, so each must stay within its list's size.
     */
    int selectedLenIndex = 0;
    int selectedFilterIndex = 0;

    /**
     * lenses and filters are replaced by the activity's lists in onLensToggleClicked, while
     * filterNames holds the thumbnail names the gallery adapter shows.
     */
    public ArrayList<Len> lenses = new ArrayList<>();
    public ArrayList<Len> filters = new ArrayList<>();
    public ArrayList<String> filterNames = new ArrayList<>();
    RelativeLayout cameraContainer;
    EcoGallery gallery;
    PhotoAdapter filterAdapter;
    ToggleButton lensToggle;
    /**
     * True while the gallery lists filters. It is set by onLensToggleClicked and decides which
     * index selectItem updates.
     */
    boolean filterMode = false;

    /**
     * Native method. selectItem calls it with the lens and false first, then with the filter and
     * true.
     */
    private native void SelectLen(Len len, boolean updateSelection);
    /**
     * Cleared by showLensFilters and set again by hideLensFilters. When it is false, switching to
     * lenses builds an adapter in its loading state.
     */
    protected boolean allowLenses = true;

    /**
     * Stored by checkStoragePermission so it survives the asynchronous permission request.
     * onBitmapReady reads it once, then clears it.
     */
    boolean useWidth;

    protected float contrast = 1f;
    protected float brightness = 0;
    protected float intensity = 1;

    @Override
    public void onReset() {

    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {

        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // The output height is the width when useWidth is set, else the height; a 1080x1920
        // bitmap with useWidth false gives 1920.
        int outputHeight = useWidth ? w : h;
        Bitmap watermarked = WatermarkHelper.addLogoWatermark(bitmap, activity, w, outputHeight);

        // The flag is reset after use, so a later bitmap uses its height unless
        // checkStoragePermission sets the flag again.
        useWidth = false;
        // The path returned by the save is handed to the preview fragment, which replaces this
        // one.
        String path = ImageSaver.saveToGallery(watermarked, activity);
        PhotoViewerFragment previewFrag = PhotoViewerFragment.newInstance(path, false);
        activity.replaceFragment(previewFrag, true, true);

    }

    @Override
    public void onBitmapChanged(Bitmap bitmap) {

    }

    public void onCameraZoom(boolean canZoom, float previewWidth, float previewHeight) {

    }

    public void onPreviewBitmap(Bitmap bitmap) {

    }

    /**
     * Example: with filterMode true and position 4, selectedFilterIndex becomes 4 and the lens
     * index is unchanged, and both are sent again. Both lists must be non-empty, or get throws.
     */
    protected void selectItem(int position) {

        if (filterMode) {
            selectedFilterIndex = position;
        } else {
            selectedLenIndex = position;
        }

        SelectLen(lenses.get(selectedLenIndex), false);
        SelectLen(filters.get(selectedFilterIndex), true);

        // Hook, empty here, that runs after both selections have been sent.
        onSelectionChanged();
    }

    public void onSelectionChanged() {

    }

    /**
     * Must run before onLensToggleClicked, which uses gallery and filterAdapter without a null
     * check. The adapter is built over filterNames as they stand at this call.
     */
    public void initGallery(View v) {
        gallery = (EcoGallery) v.findViewById(R.id.gallery);
        filterAdapter = new PhotoAdapter(activity, filterNames);
        gallery.setAdapter(filterAdapter);
        gallery.setOnItemClickListener(this);
        gallery.setOnItemSelectedListener(this);
    }

    /**
     * On an existing grant, the selection events are sent right away. Otherwise they are sent only
     * after the request returns a grant.
     */
    public void checkStoragePermission(boolean useWidth) {

        this.useWidth = useWidth;

        // Verify that the storage permission has been granted.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            logSelection();

        } else {

            requestStoragePermission();

        }
    }

    /**
     * Requests the storage permission; the result arrives in onRequestPermissionsResult.
     */
    public void requestStoragePermission() {

        Log.w("TAG", "Write permission is not granted. Requesting permission");

        // Request code 3 marks a storage request, and onRequestPermissionsResult matches on it.
        // Both branches below send the same request.
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            requestPermissions(permissions, 3);

        } else {
            // No explanation needed, we can request the permission.
            requestPermissions(permissions, 3);
        }
    }

    /**
     * Callback received when a permission request has been completed.
     *
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only codes 2 (camera) and 3 (storage) are handled here. Any other code goes to the
        // superclass.
        if (requestCode != 2 && requestCode != 3) {

            Log.d("TAG", "Got unexpected permission result: " + requestCode);

            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            return;
        }


        // An empty grantResults array, which Android returns when the request is interrupted, is
        // treated as a denial.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            switch (requestCode) {
                case 3:
                    logSelection();
                    break;

                case 2:
                    // Same steps as the immediate-grant path in requestCameraPermission: set the
                    // field, persist the flag, call the hook.
                    cameraPermissionGranted = true;
                    activity.saveBoolean("kSHARED_CAMERA_PERMISSON_GRANTED", true);
                    onCameraPermissionGranted();
                    break;

            }


            // Permission has been granted.
        } else {


            switch (requestCode) {
                case 3:
                    onStoragePermissionDenied();
                    break;

                case 2:
                    // A denied camera request stores false under the same preference key.
                    activity.saveBoolean("kSHARED_CAMERA_PERMISSON_GRANTED", false);
                    onCameraPermissionDenied();
                    break;

            }


            // The ternary avoids reading grantResults[0] when the array is empty.
            Log.e("TAG", "Permission not granted: results len = " + grantResults.length + " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    activity.finish();
                }
            };
        }
    }

    public void onStoragePermissionDenied() {

    }

    public void onCameraPermissionDenied() {

    }

    public void onCameraPermissionGranted() {

    }

    /**
     * True after a grant, whether found at once or returned later. Set false while a camera
     * request is outstanding.
     */
    protected boolean cameraPermissionGranted = false;

    /**
     * If the permission is already held, everything happens synchronously. Otherwise the outcome
     * arrives later through onRequestPermissionsResult with code 2.
     */
    public void requestCameraPermission() {

        // Verify that the camera permission has been granted.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

            cameraPermissionGranted = true;
            activity.saveBoolean("kSHARED_CAMERA_PERMISSON_GRANTED", true);

            onCameraPermissionGranted();

            return;
        } else {
            cameraPermissionGranted = false;

            String[] permissions = new String[]{Manifest.permission.CAMERA};

            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {

                requestPermissions(permissions, 2);
            } else {

                // Permission has not been granted yet. Request it directly.
                requestPermissions(permissions, 2);
            }
        }
    }


    public void logSelection() {

        // The size check only guards against empty lists. Each index must still be in range of its
        // list.
        if (lenses.size() > 0 && filters.size() > 0) {
            Len lens = lenses.get(selectedLenIndex);
            activity.sendEvent("LEN "+lens.lenId, "LEN");
            Len filter = filters.get(selectedFilterIndex);
            activity.sendEvent("FILTER "+filter.lenId, "FILTER");
        }
    }


    @Override
    public void onItemClick(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
        selectItem(position);

        Log.d("TAG", "onItemClick ITEMUPDATE " + position);
    }

    @Override
    public void onNothingSelected(EcoGalleryAdapterView<?> parent) {

    }

    /**
     * Checked means lens mode: the button shows the filter icon, and the gallery is reloaded from
     * the activity's lenses and the cache's lens thumbnails. Unchecked is the reverse. Each switch
     * creates a new adapter, restores that list's stored selection and attaches the listeners
     * again.
     */
    public void onLensToggleClicked(View view) {

        boolean loading = false;

        if (lensToggle.isChecked()) {
            filterMode = false;
            lensToggle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_filter, 0, 0, 0);
            lenses = activity.lenses;
            filterNames = LensCache.getInstance().getLensThumbNames();

            // While showLensFilters is in effect, the lens list opens in its loading state.
            if (!allowLenses)
                loading = true;

        } else {
            filterMode = true;
            lensToggle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_lenses, 0, 0, 0);
            filters = activity.secondaryLenses;
            filterNames = LensCache.getInstance().getFilterThumbNames();
        }

        filterAdapter = new PhotoAdapter(activity, filterNames);
        filterAdapter.setLoading(loading);

        gallery.setAdapter(filterAdapter);

        if (filterMode) {
            gallery.setSelection(selectedFilterIndex);
        } else {
            gallery.setSelection(selectedLenIndex);
        }

        gallery.setOnItemClickListener(this);
        gallery.setOnItemSelectedListener(this);

    }

    /**
     * Selection is only passed back to the gallery. Only a click calls selectItem and changes the
     * chosen lens or filter.
     */
    @Override
    public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id) {

        parent.onItemSelected(view, position, id);
        Log.d("TAG", "onItemSelected ITEMUPDATE " + position);
    }

    /**
     * Does nothing before initGallery has set an adapter; in that case allowLenses stays
     * unchanged.
     */
    public void showLensFilters() {
        if (gallery != null && gallery.getAdapter() != null) {
            allowLenses = false;
            filterAdapter.setLoading(true);
            filterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unlike showLensFilters, this sets allowLenses even when no gallery exists yet.
     */
    public void hideLensFilters() {
        allowLenses = true;
        if (gallery != null && gallery.getAdapter() != null) {
            filterAdapter.setLoading(false);
            filterAdapter.notifyDataSetChanged();
        }

    }
};
