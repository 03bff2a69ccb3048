/*
 * Tests whether every bit of a flag is set in a bitmask.
 */
package com.talbefen.snapwowforsnapchatphotofilters.customview.geometry;

public class BitmaskUtils {

    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }
}
