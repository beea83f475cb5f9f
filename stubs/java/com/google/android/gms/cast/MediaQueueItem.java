// Stand-in for the cast SDK's MediaQueueItem and its builder, as AudioPlayerActivity builds the
// cast queue (c is the shrunk name of the preload-time setter). The values live in k, its shrunk
// name, which App.loadCastMedia takes.
package com.google.android.gms.cast;

public class MediaQueueItem extends k {

    private MediaQueueItem(MediaInfo media) {
        super(media);
    }

    public static class Builder {

        private final MediaQueueItem item;

        public Builder(MediaInfo media) {
            item = new MediaQueueItem(media);
        }

        public Builder setAutoplay(boolean autoplay) {
            item.autoplay = autoplay;
            return this;
        }

        public Builder c(double preloadTime) {
            item.preloadTime = preloadTime;
            return this;
        }

        public MediaQueueItem build() {
            return item;
        }
    }
}
