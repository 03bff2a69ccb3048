package com.talbefen.snapwowforsnapchatphotofilters.helpers;

public class AppPaths {

    // Image loader cache folder, relative to external storage (the app cache dir when that is not
    // usable).
    public static final String imageDir = "BeFilters/cache";
}
