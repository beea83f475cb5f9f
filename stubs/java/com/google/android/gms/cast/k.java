// Stand-in for the cast SDK's media queue item under its shrunk name k, the type App.loadCastMedia
// and the cast manager's queue load take. MediaQueueItem, the name AudioPlayerActivity builds the
// items with, extends it, so the arrays meet. Nothing reads an item back, so it keeps nothing.
package com.google.android.gms.cast;

public class k {
}
