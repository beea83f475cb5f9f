// Stand-in for the Play services WebImage: holds the image URL MediaCastHelper gives it.
package com.google.android.gms.common.images;

import android.net.Uri;

public class WebImage {

    private final Uri url;

    public WebImage(Uri url) {
        this.url = url;
    }

    public Uri getUrl() {
        return url;
    }
}
