// Stand-in for the pre-AndroidX support library ContextCompat, as emoji 0.6.0's EmojiView calls
// it: it hands on to the AndroidX ContextCompat.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }
}
