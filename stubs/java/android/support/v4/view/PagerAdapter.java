// Stand-in for the pre-AndroidX support library PagerAdapter, which emoji 0.6.0's
// EmojiPagerAdapter extends: it is the AndroidX PagerAdapter under the old name.
package android.support.v4.view;

public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}
