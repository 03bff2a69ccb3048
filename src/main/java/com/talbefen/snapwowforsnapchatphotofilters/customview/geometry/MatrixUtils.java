package com.talbefen.snapwowforsnapchatphotofilters.customview.geometry;

import android.graphics.Matrix;

public class MatrixUtils {

    // maps points from one SPACE to another. note the matrix needs to be "inverted" to convert
    // from screen space to image space.
    public static void mapPoints(Matrix m, float[] pts) {
        float[] mValues = new float[9];
        m.getValues(mValues);

        pts[0] = (pts[0] * mValues[0]) + mValues[2];
        pts[1] = (pts[1] * mValues[4]) + mValues[5];

        if (pts.length == 4) {
            pts[2] = (pts[2] * mValues[0]) + mValues[2];
            pts[3] = (pts[3] * mValues[4]) + mValues[5];
        }
    }

}
