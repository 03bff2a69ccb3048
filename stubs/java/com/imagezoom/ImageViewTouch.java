// Stand-in for com.imagezoom.ImageViewTouch, the zoomable image view the app was built with: the
// served it.sephiroth imagezoom 2.3.0 ImageViewTouch under the package name the app imports.
package com.imagezoom;

import android.content.Context;
import android.util.AttributeSet;

public class ImageViewTouch extends it.sephiroth.android.library.imagezoom.ImageViewTouch {

    public ImageViewTouch(Context context) {
        super(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
