/*
 * onCreate builds the three-page pager adapter and the tab click handlers, then highlights the tab
 * of the pager's current item. A page-change listener keeps the highlight in step whether the page
 * changed by a tab tap or by a swipe. The activity registers with EventBus at the end of onCreate
 * and unregisters in onDestroy, so the settings page's rotation events reach it while it exists.
 */
package com.elrinix.app.podcast.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elrinix.app.podcast.base.CommonBaseActivity;
import com.elrinix.app.podcast.databinding.ActivityChannelsBinding;
import com.elrinix.app.podcast.event.ChannelEvent;
import com.elrinix.app.podcast.ui.home.biz.ChannelsFragment;
import com.elrinix.app.podcast.ui.home.biz.SearchFragment;
import com.elrinix.app.podcast.ui.home.biz.SettingsFragment;
import com.elrinix.app.podcast.utils.IntentUtils;
import com.elrinix.app.slalom.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The home screen: the channels, search and settings pages in a pager, switched by the tab bar
 * below it (or by swiping). The pager tells each page when it becomes the visible one
 * (setUserVisibleHint), which is when the pages refresh. Opened with "isNeedChangeLan" (after a
 * language switch) it replaces the home screen below it and shows the settings page.
 */
public class ChannelsActivity extends CommonBaseActivity {

    /**
     * These indices must match both the order of the tabs array and the cases in getItem.
     */
    private static final int PAGE_CHANNELS = 0;
    private static final int PAGE_SEARCH = 1;
    private static final int PAGE_SETTINGS = 2;

    private ActivityChannelsBinding binding;
    private TextView[] tabs;

    public static void start(Context context, boolean isNeedChangeLan) {
        Intent intent = IntentUtils.INSTANCE.createChannelsIntent(context, isNeedChangeLan);
        if (isNeedChangeLan) {
            // the home screen below still shows the old language
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_channels, null, false);
        setContentView(binding.getRoot());

        // getItem runs only for a position that has no fragment yet. Its default branch serves
        // PAGE_SETTINGS.
        binding.vpPages.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case PAGE_CHANNELS:
                        return ChannelsFragment.newInstance();
                    case PAGE_SEARCH:
                        return SearchFragment.newInstance();
                    default:
                        return SettingsFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                // Must equal the number of tabs, since each tab index is used as a page index.
                return 3;
            }
        });
        // Registered before any setCurrentItem below, so changing the page there also moves the
        // highlight.
        binding.vpPages.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });

        // Assigned before the setCurrentItem call below, because the page listener's selectTab
        // walks this array.
        tabs = new TextView[] {binding.tvTabChannels, binding.tvTabSearch, binding.tvTabSettings};
        for (int i = 0; i < tabs.length; i++) {
            final int page = i;
            // The lambda captures page, a final copy of i taken in each pass of the loop.
            tabs[i].setOnClickListener(v -> binding.vpPages.setCurrentItem(page));
        }

        if (getIntent().getBooleanExtra("isNeedChangeLan", false)) {
            // false skips the scroll animation, so the settings page is shown at once.
            binding.vpPages.setCurrentItem(PAGE_SETTINGS, false);
        }
        // Called directly as well, because staying on page 0 fires no page change and the tab
        // would otherwise stay unhighlighted.
        selectTab(binding.vpPages.getCurrentItem());
        EventBus.getDefault().register(this);
    }

    private void selectTab(int page) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == page);
            // The tab of the given page gets the app colour and the others get the primary text
            // colour. An index outside 0 to 2 leaves every tab unselected.
            tabs[i].setTextColor(ContextCompat.getColor(this, i == page ? R.color.elrinix_color : R.color.text_primary));
        }
    }

    /**
     * The settings page's screen rotation switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChannelEvent event) {
        // When rotation is allowed, the system chooses the orientation; otherwise the screen is
        // held in portrait.
        setRequestedOrientation(event.isAllowRotation()
                ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
