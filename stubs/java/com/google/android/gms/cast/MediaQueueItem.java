// Stand-in for the cast SDK's MediaQueueItem and its builder, as AudioPlayerActivity builds the
// cast queue that App.loadCastMedia takes; the values set are not kept.
package com.google.android.gms.cast;

public class MediaQueueItem {

    public static class Builder {

        private final MediaQueueItem item;

        public Builder(MediaInfo media) {
            item = new MediaQueueItem();
        }

        public Builder setAutoplay(boolean autoplay) {
            return this;
        }

        public Builder setPreloadTime(double preloadTime) {
            return this;
        }

        public MediaQueueItem build() {
            return item;
        }
    }
}
