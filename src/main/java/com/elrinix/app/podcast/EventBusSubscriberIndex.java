/*
 * Maps each subscriber class to its EventBus handler methods, so that EventBus, once this index is
 * added to it, can look handlers up instead of scanning each class by reflection. The static block
 * builds every entry once, at class load, through putIndex. After that, getSubscriberInfo only
 * reads the map. Each entry pairs a method name with the event type it takes and a thread mode,
 * and every handler listed here is delivered on the main thread. A class missing from the map gets
 * null, which sends EventBus back to its reflective search for that class.
 */
package com.elrinix.app.podcast;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * EventBus asks this index for a class when that class registers. The names listed here are
 * resolved against the real methods at that moment, so renaming a handler or changing its
 * parameter type without updating its entry breaks registration of that class.
 */
public class EventBusSubscriberIndex implements SubscriberInfoIndex {
    /**
     * Written only during class initialization and read-only afterwards. Each of the twenty-two
     * subscriber classes has exactly one entry.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // The static block must fill the map before any lookup. Java class initialization
        // guarantees this, because getSubscriberInfo cannot run before the block finishes.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag tells EventBus to go on and check the superclass chain too, so handlers
        // declared in a parent class are still found for subclasses.
        putIndex(new SimpleSubscriberInfo(com.elrinix.app.podcast.ui.home.biz.SettingsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.SettingsEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.elrinix.app.podcast.ui.home.PreLoginActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.LoginStateEvent.class, ThreadMode.MAIN),
        }));

        // Several handlers share the name onEventMainThread and differ only by event type.
        // EventBus tells them apart by the name and parameter type pair, so each overload needs
        // its own line.
        putIndex(new SimpleSubscriberInfo(com.elrinix.app.podcast.ui.favorite.FavoriteActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.PlaybackStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.EpisodeCompletedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.elrinix.app.podcast.ui.home.SlalomPreLoginActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.LoginStateEvent.class, ThreadMode.MAIN),
        }));

        // PodcastActivity has the most handlers, eight. Besides the onEventMainThread overloads it
        // has separately named handlers for entering the player and for liked episodes.
        putIndex(new SimpleSubscriberInfo(com.elrinix.app.podcast.ui.home.PodcastActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.PlaybackStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.EpisodeCompletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.ChannelUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.PodcastEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.DownloadStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.EpisodeDownloadedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEnterPlayerEvent", com.elrinix.app.podcast.event.EnterPlayerEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEpisodeLiked", com.elrinix.app.podcast.event.EpisodeLikedEvent.class, ThreadMode.MAIN),
        }));

        // AboveKeyguardActivity, MiniPlayerView and AudioPlayerActivity subscribe to overlapping
        // playback events, so a single posted playback event can reach all of them at once on the
        // main thread.
        putIndex(new SimpleSubscriberInfo(com.elrinix.app.podcast.ui.player.AboveKeyguardActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.PlaybackStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.PlaybackEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.BufferingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.PlaybackProgressEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.elrinix.app.podcast.ui.home.OxfordPreLoginActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.LoginStateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.elrinix.app.podcast.ui.home.GTPreLoginActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.LoginStateEvent.class, ThreadMode.MAIN),
        }));

        // ChannelsFragment, FollowingFragment and HomePageActivity all use the same
        // onFollowChanged name for FollowChangedEvent.
        putIndex(new SimpleSubscriberInfo(com.elrinix.app.podcast.ui.home.biz.ChannelsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFollowChanged", com.elrinix.app.podcast.event.FollowChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.elrinix.app.podcast.ui.player.VPlayerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.DownloadStateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.elrinix.app.podcast.ui.home.biz.FollowingFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFollowChanged", com.elrinix.app.podcast.event.FollowChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.elrinix.app.podcast.ui.home.ProPreLoginActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.LoginStateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.elrinix.app.podcast.widget.MiniPlayerView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.PlaybackStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.PlaybackEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.BufferingEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.elrinix.app.podcast.ui.home.ChannelsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.ChannelEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.elrinix.app.podcast.ui.player.AudioPlayerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.DownloadStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.PlaybackStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.PlaybackEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.BufferingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.PlaybackProgressEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.elrinix.app.podcast.ui.history.PlayHistoryActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.PlaybackStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.EpisodeCompletedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.elrinix.app.podcast.ui.home.InputOrganizationActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.LoginStateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.elrinix.app.podcast.ui.home.biz.MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.ChannelEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.elrinix.app.podcast.ui.newhome.HomePageActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.ChannelEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowChanged", com.elrinix.app.podcast.event.FollowChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.elrinix.app.podcast.ui.personalcenter.SettingsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.SettingsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.ChannelEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.elrinix.app.podcast.ui.home.VinCastsPreLoginActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.LoginStateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.elrinix.app.podcast.ui.home.CategoryActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.elrinix.app.podcast.event.ChannelEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keys each entry by the class reported by the info itself, so a key cannot drift from its
     * entry. If a class were put twice, the later put would replace the earlier one.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A null from the map means this class has no entry. Returning that null is what makes
        // EventBus fall back to reflection for it.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
