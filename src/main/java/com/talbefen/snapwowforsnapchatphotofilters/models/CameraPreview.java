/*
 * A GLSurfaceView that stores a preview size passed in from outside; one constructor serves layout
 * inflation with attributes, the other creation in code.
 */
package com.talbefen.snapwowforsnapchatphotofilters.models;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class CameraPreview extends GLSurfaceView {

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPreview(Context context) {
        super(context);
    }

    /**
     * Stays null until setPreviewSize is called.
     */
    com.google.android.gms.common.images.Size previewSize;

    public void setPreviewSize(com.google.android.gms.common.images.Size size) {
        this.previewSize = size;
    }
}
