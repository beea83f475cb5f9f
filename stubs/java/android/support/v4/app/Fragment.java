// Stand-in for the pre-AndroidX support library Fragment, which Glide 3.8.0 names in its
// signatures; the app's screens are AndroidX, so Glide never takes its support-fragment path.
package android.support.v4.app;

public class Fragment {
}
