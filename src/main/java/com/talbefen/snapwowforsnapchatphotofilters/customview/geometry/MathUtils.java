/*
 * Geometry helpers: Euclidean distance between points, the angle of the line joining two points,
 * and folding angles into one turn of degrees.
 */
package com.talbefen.snapwowforsnapchatphotofilters.customview.geometry;

public class MathUtils {

    /**
     * Folds an angle into 0 up to 360: 725 becomes 5 and -90 becomes 270. A negative multiple of
     * 360, such as -360, becomes 360 rather than 0.
     */
    public static double normalizeDegrees(double angle) {
        final boolean isNegative = angle < 0;
        angle = angle % 360;

        if (isNegative)
            angle = 360 + angle;

        return angle;
    }

    public static double distanceBetween(final float x1, final float y1, final float x2,
            final float y2) {
        // Points (0,0) and (3,4) give 5.
        return Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    public static double distanceBetween(final float[] p1, final float[] p2) {
        return distanceBetween(p1[0], p1[1], p2[0], p2[1]);
    }

    /**
     * An interval of 0 takes the unsnapped branch, so the result is in degrees.
     */
    public static double angleBetween(final float[] p1, final float[] p2) {
        return angleSnapped(p1[0], p1[1], p2[0], p2[1], 0);
    }

    public static double angleSnapped(final float x1, final float y1, final float x2,
            final float y2, final float snapToInterval) {

        double theta;

        if (x1 == x2 && y1 == y2) {
            theta = 0;
        } else {
            // atan2 gets the x difference first, so the angle is measured from the y axis. p1
            // (1,0) with p2 (0,0) gives 90 degrees, and p1 (0,1) gives 0.
            theta = Math.atan2(x1 - x2, y1 - y2);

            // The snapped value stays in radians and is not normalized, unlike the other branch;
            // coincident points return 0 either way.
            if (snapToInterval > 0) {
                // snap
                theta = snapToInterval * Math.round(theta / snapToInterval);
            } else {
                theta = normalizeDegrees(toDegrees(theta));
            }
        }

        return theta;
    }

    public static double toDegrees(final double radians) {
        return radians * (180D / Math.PI);
    }
}
