// Stand-in for the cast SDK's media queue item under its shrunk name k, the type App.loadCastMedia
// and the cast manager's queue load take. MediaQueueItem, the name AudioPlayerActivity builds the
// items with, extends it, so the arrays meet.
package com.google.android.gms.cast;

public class k {

    final MediaInfo media;
    boolean autoplay;
    double preloadTime;

    k(MediaInfo media) {
        this.media = media;
    }

    public MediaInfo getMedia() {
        return media;
    }

    public boolean getAutoplay() {
        return autoplay;
    }

    public double getPreloadTime() {
        return preloadTime;
    }
}
