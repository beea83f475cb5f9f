/*
 * Builds a single-choice list of language_entries in code and maps the tapped row to the string at
 * the same position in language_values, so both arrays must have the same order and length. Only
 * the code from language_values is stored and applied; the displayed entry text is never saved.
 */
package com.elrinix.app.podcast.ui.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrinix.app.podcast.base.CommonBaseActivity;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.IntentUtils;
import com.elrinix.app.podcast.utils.PreferenceUtils;
import com.elrinix.app.slalom.R;

import java.util.Arrays;
import java.util.Locale;

/**
 * Lets the user pick the app language from language_entries. The choice is stored under
 * "app_language", applied to the app's resources, and the home screen is opened again with
 * "isNeedChangeLan" set so it reloads in the new language.
 */
public class SwitchLanguageActivity extends CommonBaseActivity {
    public static final String KEY_APP_LANGUAGE = "app_language";

    /**
     * Codes parallel to the displayed entries, kept as a field so the click listener can map a row
     * position to a code.
     */
    private String[] languageValues;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, SwitchLanguageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        languageValues = getResources().getStringArray(R.array.language_values);
        // With nothing stored, the device language counts as current; for example, a device set to
        // German gives "de".
        String current = PreferenceUtils.getString(this, KEY_APP_LANGUAGE, Locale.getDefault().getLanguage());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(this);
        titleView.setId(android.R.id.title);
        titleView.setText(R.string.switch_language);
        titleView.setTextSize(18);
        int padding = AppUtils.dpToPx(this, 16);
        titleView.setPadding(padding, padding, padding, padding);
        root.addView(titleView);

        ListView listView = new ListView(this);
        listView.setId(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.language_entries)));
        // indexOf returns -1 when the current code is not in language_values, for example a device
        // language the list lacks, and then no row is checked.
        int index = Arrays.asList(languageValues).indexOf(current);
        if (index >= 0) {
            listView.setItemChecked(index, true);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> switchLanguage(languageValues[position]));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    private void switchLanguage(String language) {
        PreferenceUtils.putString(this, KEY_APP_LANGUAGE, language);
        Resources resources = getApplicationContext().getResources();
        // A copy of the application's configuration, so only its locale changes before it is
        // written back.
        Configuration config = new Configuration(resources.getConfiguration());
        // new Locale(language) takes the stored code as a bare language with no country.
        config.setLocale(new Locale(language));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        // The home screen is started before finish, so this list does not stay on the back stack.
        IntentUtils.INSTANCE.startChannelsActivity(this, true);
        finish();
    }
}
