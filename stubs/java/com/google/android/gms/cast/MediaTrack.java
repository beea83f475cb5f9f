// Stand-in for the cast SDK's MediaTrack: callers only pass lists of it (always null here).
package com.google.android.gms.cast;

public class MediaTrack {
}
