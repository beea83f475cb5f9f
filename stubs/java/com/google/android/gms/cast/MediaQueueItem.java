// Stand-in for the cast SDK's MediaQueueItem and its builder, as AudioPlayerActivity builds the
// cast queue (c is the shrunk name of the preload-time setter). It extends k, its shrunk name, which
// App.loadCastMedia takes; the values set are not kept.
package com.google.android.gms.cast;

public class MediaQueueItem extends k {

    public static class Builder {

        private final MediaQueueItem item;

        public Builder(MediaInfo media) {
            item = new MediaQueueItem();
        }

        public Builder setAutoplay(boolean autoplay) {
            return this;
        }

        public Builder c(double preloadTime) {
            return this;
        }

        public MediaQueueItem build() {
            return item;
        }
    }
}
