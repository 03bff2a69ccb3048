package com.talbefen.snapwowforsnapchatphotofilters.listeners;

import android.graphics.Bitmap;

/**
 * What the camera and photo renderers report to their screen, always on the UI thread.
 */
public interface FrameListener {

    // The renderer is ready: the screen pushes its settings to the native side again.
    void onReset();

    // A captured camera frame, ready to save.
    void onBitmapReady(Bitmap bitmap);

    // A rendered photo frame, read while the photo preview is active.
    void onBitmapChanged(Bitmap bitmap);

    // The camera opened: whether it can zoom and its preview size as seen on the screen.
    void onCameraZoom(boolean canZoom, float previewWidth, float previewHeight);
}
