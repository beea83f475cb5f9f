// Stand-in for the pre-AndroidX support library AppCompatResources, as emoji 0.6.0's EmojiView
// calls it: it hands on to the AndroidX AppCompatResources.
package android.support.v7.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class AppCompatResources {

    public static Drawable getDrawable(Context context, int resId) {
        return androidx.appcompat.content.res.AppCompatResources.getDrawable(context, resId);
    }
}
