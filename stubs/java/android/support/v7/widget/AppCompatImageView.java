// Stand-in for the pre-AndroidX support library AppCompatImageView, which emoji 0.6.0's
// EmojiImageView (the emoji popup's cells) extends: it hands on to the AndroidX widget.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatImageView extends androidx.appcompat.widget.AppCompatImageView {

    public AppCompatImageView(Context context) {
        super(context);
    }

    public AppCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
