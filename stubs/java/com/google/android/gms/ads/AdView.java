// Stand-in for the ads service's banner view: a plain empty view that loads and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    AdSize size;

    public AdView(Context context, AdSize size) {
        super(context);
        this.size = size;
    }

    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
