package com.talbefen.snapwowforsnapchatphotofilters.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;

/**
 * Holds the one open camera of the app.
 */
public class CameraController {

    private static CameraController instance;
    private Camera camera;
    private int cameraId;

    public static CameraController getInstance() {
        if (instance == null) {
            instance = new CameraController();
        }
        return instance;
    }

    // The id of the camera opened last, also after it is released.
    public int getCameraId() {
        return cameraId;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * Opens camera id in place of the open one, previews it into texture and hands its frames to
     * callback. The largest preview size up to 1280x720 keeps face tracking fast.
     */
    public synchronized Camera.Parameters open(int id, SurfaceTexture texture, Camera.PreviewCallback callback) throws IOException {
        release();
        camera = Camera.open(id);
        cameraId = id;
        Camera.Parameters params = camera.getParameters();
        Camera.Size best = null;
        for (Camera.Size size : params.getSupportedPreviewSizes()) {
            int area = size.width * size.height;
            if (area <= 1280 * 720 && (best == null || area > best.width * best.height)) {
                best = size;
            }
        }
        params.setPreviewSize(best.width, best.height);
        camera.setParameters(params);
        camera.setPreviewTexture(texture);
        camera.setPreviewCallback(callback);
        camera.startPreview();
        return params;
    }

    public synchronized void release() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
