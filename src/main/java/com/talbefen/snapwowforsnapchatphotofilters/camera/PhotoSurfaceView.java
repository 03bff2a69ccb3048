/*
 * Renders a still photo through OpenGL ES 2 with native drawing. setup switches to
 * RENDERMODE_WHEN_DIRTY, so a frame is drawn only when requested. Each drawn frame increments
 * frameCount under renderLock and wakes all waiters, so another thread can request a render and
 * wait until the count moves past the value it saw. While previewActive is set, each frame is also
 * read back with CameraSurfaceView.readFrame and posted to the listener on the main thread.
 */
package com.talbefen.snapwowforsnapchatphotofilters.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.talbefen.snapwowforsnapchatphotofilters.listeners.FrameListener;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows the picked photo with the selected lens and filter, drawn by the native side on request.
 */
public class PhotoSurfaceView extends GLSurfaceView {

    public PhotoRenderer renderer;

    public PhotoSurfaceView(Context context) {
        super(context);
    }

    public PhotoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(FrameListener listener, Context context) {
        renderer = new PhotoRenderer(listener, new Handler(context.getMainLooper()));
        setEGLContextClientVersion(2);
        setRenderer(renderer);
        // The render mode is set after setRenderer, which creates the GL thread the mode applies
        // to.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setTargetSize(int width, int height) {
        // The view's current layout params are changed in place and then reapplied, so that a new
        // layout pass runs.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    // Lets the GL context go with the view.
    public void release() {
        onPause();
    }

    public class PhotoRenderer implements Renderer {

        public int frameCount;
        public final Object renderLock = new Object();
        /**
         * The flag is volatile because it is set off the GL thread and read in onDrawFrame.
         */
        public volatile boolean previewActive;
        final FrameListener listener;
        final Handler handler;
        int width, height;

        PhotoRenderer(FrameListener listener, Handler handler) {
            this.listener = listener;
            this.handler = handler;
        }

        public native void SetCameraPreviewDimsNative(int width, int height);

        // Draws the photo with the selected lens and filter.
        native void DrawFrameNative();

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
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
            DrawFrameNative();
            if (previewActive) {
                // The readback uses this renderer's viewport size, recorded in onSurfaceChanged.
                final Bitmap bitmap = CameraSurfaceView.readFrame(width, height);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapChanged(bitmap);
                    }
                });
            }
            // The count is bumped after drawing and readback. A waiter woken here therefore knows
            // that the frame is complete.
            synchronized (renderLock) {
                frameCount++;
                renderLock.notifyAll();
            }
        }
    }
}
