/*
 * Renders the live camera preview through OpenGL ES 2, with drawing and face tracking done in
 * native code, and sizes the view to the preview's aspect ratio. startRendering builds a
 * CameraRenderer. On surface creation the renderer makes an external texture and opens the camera
 * through the shared CameraController. Preview frames go to ProcessFrameNative, and each GL frame
 * latches the texture and calls DrawFrameNative. Releasing the camera from the UI side leaves the
 * controller closed, and the next onDrawFrame reopens it with the renderer's current cameraId.
 * Setting captureEnabled makes the next drawn frame be read back and posted to the listener on the
 * main thread.
 */
package com.talbefen.snapwowforsnapchatphotofilters.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;

import com.talbefen.snapwowforsnapchatphotofilters.listeners.FrameListener;

import java.io.IOException;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows the camera preview with the selected lens, drawn by the native side, at the preview's
 * aspect ratio.
 */
public class CameraSurfaceView extends GLSurfaceView {

    public CameraRenderer renderer;
    public float previewWidth, previewHeight;

    public CameraSurfaceView(Context context) {
        super(context);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRendering(int cameraId, FrameListener listener, Context context) {
        // The handler is bound to the main looper, so the listener calls that the GL thread posts
        // run on the UI thread.
        renderer = new CameraRenderer(cameraId, listener, new Handler(context.getMainLooper()));
        // The client version has to be set before setRenderer, which starts the GL thread.
        setEGLContextClientVersion(2);
        setRenderer(renderer);
    }

    // The renderer opens the camera again on its next frame.
    public void restartCamera(int cameraId) {
        // The id is stored before the camera is released, so the reopen in onDrawFrame uses the
        // new camera.
        renderer.cameraId = cameraId;
        releaseCamera();
    }

    public void releaseCamera() {
        CameraController.getInstance().release();
    }

    public void setAspectRatio(float width, float height) {
        previewWidth = width;
        previewHeight = height;
        requestLayout();
    }

    public void stopRendering() {
        // No more frames, so nothing opens the camera again.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        releaseCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height follows width at the preview ratio. For example, width 1080 with
        // setAspectRatio(720, 1280) gives 1080 * 1280 / 720 = 1920.
        setMeasuredDimension(width, (int) (width * previewHeight / previewWidth));
    }

    // Reads the drawn frame; GL reads rows bottom-up, so they are flipped.
    static Bitmap readFrame(int width, int height) {
        // Four bytes per RGBA pixel go into a direct buffer, since glReadPixels writes to native
        // memory.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The RGBA byte order matches the in-memory layout of ARGB_8888, so the bytes copy across
        // unchanged.
        bitmap.copyPixelsFromBuffer(pixels);
        Matrix flip = new Matrix();
        flip.preScale(1, -1);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, flip, false);
    }

    public class CameraRenderer implements Renderer, Camera.PreviewCallback {

        /**
         * The flag is volatile because another thread sets it and the GL thread clears it in
         * onDrawFrame.
         */
        public volatile boolean captureEnabled;
        int cameraId;
        final FrameListener listener;
        final Handler handler;
        int texture, width, height;
        SurfaceTexture surfaceTexture;

        CameraRenderer(int cameraId, FrameListener listener, Handler handler) {
            this.cameraId = cameraId;
            this.listener = listener;
            this.handler = handler;
        }

        native void SetCameraPreviewDimsNative(int width, int height);

        // Hands one preview frame (NV21) to the face tracker.
        native void ProcessFrameNative(byte[] frame);

        // Draws the camera texture with the selected lens.
        native void DrawFrameNative(int texture);

        void openCamera() {
            try {
                // Passing this as the preview callback routes every preview frame to
                // onPreviewFrame. The preview size that was chosen is then passed to native code.
                Camera.Parameters params = CameraController.getInstance().open(cameraId, surfaceTexture, this);
                final Camera.Size size = params.getPreviewSize();
                final boolean canZoom = params.isZoomSupported();
                SetCameraPreviewDimsNative(size.width, size.height);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The sensor is landscape and the screen portrait: width and height swap.
                        listener.onCameraZoom(canZoom, size.height, size.width);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // The camera's external (OES) texture.
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            texture = textures[0];
            surfaceTexture = new SurfaceTexture(texture);
            // The camera is opened only after surfaceTexture exists, because the preview targets
            // it.
            openCamera();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onReset();
                }
            });
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            this.width = width;
            this.height = height;
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // This reopens the camera after restartCamera, releaseCamera or onPause has closed it.
            if (!CameraController.getInstance().isOpen()) {
                openCamera();
            }
            // updateTexImage latches the newest preview frame into the texture and must run on the
            // GL thread that owns the context.
            surfaceTexture.updateTexImage();
            DrawFrameNative(texture);
            if (captureEnabled) {
                // The flag is cleared before reading, so one request yields exactly one bitmap.
                captureEnabled = false;
                // The frame is read after drawing, so the bitmap holds the lens output at the
                // viewport size recorded in onSurfaceChanged.
                final Bitmap bitmap = readFrame(width, height);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapReady(bitmap);
                    }
                });
            }
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            ProcessFrameNative(data);
        }
    }
}
