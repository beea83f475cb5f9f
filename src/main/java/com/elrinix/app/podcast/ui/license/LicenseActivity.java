/*
 * Builds the license and credits screen entirely in code: a vertical layout with a fixed title
 * above a scroll view whose single text view holds license_credits_text, so only the text scrolls.
 */
package com.elrinix.app.podcast.ui.license;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elrinix.app.podcast.base.CommonBaseActivity;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.slalom.R;

/**
 * Shows the licenses and credits of the open source software the app uses.
 */
public class LicenseActivity extends CommonBaseActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, LicenseActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Sixteen dp converted to pixels for this device; the same value pads the title on all
        // sides and the body on its sides and bottom.
        int padding = AppUtils.dpToPx(this, 16);

        TextView titleView = new TextView(this);
        titleView.setId(android.R.id.title);
        titleView.setText(R.string.license_and_credits);
        titleView.setTextSize(18);
        titleView.setPadding(padding, padding, padding, padding);
        root.addView(titleView);

        ScrollView scrollView = new ScrollView(this);
        TextView textView = new TextView(this);
        textView.setId(android.R.id.text1);
        textView.setText(R.string.license_credits_text);
        // The top padding is zero because the title's bottom padding already separates the two.
        textView.setPadding(padding, 0, padding, padding);
        scrollView.addView(textView);
        // MATCH_PARENT lets the scroll view take all the height left under the title.
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }
}
