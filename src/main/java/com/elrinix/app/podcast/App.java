/*
 * Application subclass that sets up app-wide services once per process in onCreate: preferences,
 * the xUtils database, a foreground listener, cast, emoji, the font-injecting ViewPump, the
 * default EventBus, an optional stored base URL and the repeating following sync. It keeps
 * process-wide statics (context, database handle, lifecycle observer, tracked activities) that
 * other classes read after onCreate has run. Activities register and unregister themselves through
 * addActivity and removeActivity. shutdownApp stops the player and downloader, finishes the
 * tracked activities and cancels the repeating sync.
 */
package com.elrinix.app.podcast;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.libraries.cast.companionlibrary.cast.CastConfiguration;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.http.HttpHandler;
import com.elrinix.app.podcast.bgservice.FollowingSyncService;
import com.elrinix.app.podcast.download.DownloaderService;
import com.elrinix.app.podcast.model.converter.CategoryLogoConverter;
import com.elrinix.app.podcast.model.converter.HttpHandlerStateConverter;
import com.elrinix.app.podcast.player.AudioPlayerService;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.LifecycleObserver;
import com.elrinix.app.podcast.utils.PreferenceUtils;
import com.elrinix.app.slalom.R;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.ios.IosEmojiProvider;

import io.github.inflationx.viewpump.ViewPump;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import com.orhanobut.logger.Logger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import androidx.multidex.MultiDexApplication;

public class App extends MultiDexApplication {

    /**
     * Set as the first step of onCreate; it is null until the application object has been created.
     */
    public static Context appContext;
    /**
     * Static, so it lives for the whole process; ArrayList keeps duplicates, so an activity added
     * twice is still listed once after a single removeActivity.
     */
    private static List<Activity> activities = new ArrayList<>();
    /**
     * Created in initDatabase during onCreate; getDbUtils returns null if it is read before that.
     */
    public static DbUtils dbUtils;
    public static LifecycleObserver lifecycleObserver;
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this.getApplicationContext();
        // Preferences are initialised before anything below reads them, including initBaseUrl near
        // the end.
        PreferenceUtils.init(this);
        initDatabase();
        lifecycleObserver = LifecycleObserver.getInstance(this);
        lifecycleObserver.addListener(new ForegroundListener(this.getApplicationContext()));

        configureCast();
        EmojiManager.install(new IosEmojiProvider());
        ViewPump.Builder builder = ViewPump.builder();
        // add font lib here
        builder.addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/OpenSans-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()));
        ViewPump.init(builder.build());

        EventBusBuilder eventBusBuilder = EventBus.builder();
        // Posting an event that has no subscriber is not logged.
        eventBusBuilder.logNoSubscriberMessages(false);
        eventBusBuilder.addIndex(new EventBusSubscriberIndex());
        // The default EventBus can be installed only once and before its first use, so this step
        // has to stay in onCreate, ahead of any EventBus.getDefault call elsewhere.
        eventBusBuilder.installDefaultEventBus();

        // The stored URL is applied only when the base URL is configurable; otherwise
        // PbConf.BASE_URL keeps the value read from the native library.
        if (AppUtils.isBaseUrlConfigurable()) {
            initBaseUrl();
        }
        startBackgroundService();
    }

    private void initBaseUrl() {
        // Falls back to the current PbConf.BASE_URL when nothing is stored under base_url_key, so
        // an empty preference store leaves it unchanged; the enterprise code is read here only for
        // the log line.
        PbConf.BASE_URL = PreferenceUtils.getString(this, "base_url_key", PbConf.BASE_URL);
        String sso = PreferenceUtils.getString(this, "enterprise_code", getString(R.string.enterprise_code));
        Logger.i("base url is = %s, sso code = %s", PbConf.BASE_URL, sso);
    }

    private void configureCast() {
        CastConfiguration.Builder builder = new CastConfiguration.Builder("CC1AD845");
        builder.enableAutoReconnect();
        builder.enableLockScreen();
        builder.enableNotification();
        builder.enableWifiReconnection();
        builder.setCastControllerImmersive(true);
        builder.setLaunchOptions(false, Locale.getDefault());
        builder.setNextPrevVisibilityPolicy(CastConfiguration.NEXT_PREV_VISIBILITY_POLICY_DISABLED);
        builder.addNotificationAction(CastConfiguration.NOTIFICATION_ACTION_PLAY_PAUSE, true);
        builder.addNotificationAction(CastConfiguration.NOTIFICATION_ACTION_DISCONNECT, true);
        builder.setForwardStep(10);
        VideoCastManager.initialize(this, builder.build());
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Stops playback and downloads first, then finishes each tracked activity, then cancels the
     * repeating sync scheduled in startBackgroundService; it returns true in every case.
     */
    public boolean shutdownApp() {
        AudioPlayerService.actionClose();

        DownloaderService.stop(this);

        for (Activity activity : activities) {
            activity.finish();
        }
        FollowingSyncService.cancelRepeat(this);
        return true;
    }

    public void initDatabase() {
        // Converters are registered before DbUtils.create so that columns of type
        // HttpHandler.State and String[] can be mapped when tables are read or written.
        ColumnConverterFactory.registerColumnConverter(HttpHandler.State.class, new HttpHandlerStateConverter());
        ColumnConverterFactory.registerColumnConverter(String[].class, new CategoryLogoConverter());
        dbUtils = DbUtils.create(getApplicationContext(), PbConf.DB_NAME, PbConf.DB_VERSION_8, new PodcastDbUpgrader());
        dbUtils.configAllowTransaction(true);
        dbUtils.configDebug(false);
    }

    public static DbUtils getDbUtils() {
        return dbUtils;
    }

    private void startBackgroundService() {
        FollowingSyncService.scheduleRepeat(getApplicationContext());
    }

    // loads a media queue on the cast device; the consumer removes itself after the first queue result
    public void loadCastMedia(MediaQueueItem[] mediaArr, int startIndex)
            throws TransientNetworkDisconnectionException,
            NoConnectionException {

        final VideoCastManager castCompanion = VideoCastManager.getInstance();
        final VideoCastConsumerImpl queueListener = new VideoCastConsumerImpl() {
            @Override
            public void onMediaQueueOperationResult(int operation, int result) {
                // Reacts only to operation code 1; results of other operations leave the consumer
                // registered.
                if (operation == 1){
                    if (result == 0){
                        // With result code 0, an empty id array is set, so no track ids remain
                        // active.
                        castCompanion.setActiveTrackIds(new long[0]);
                    }
                    // Runs for any result of operation 1, so later results with that code do not
                    // reach this consumer.
                    castCompanion.removeVideoCastConsumer(this);
                }
            }
        };
        castCompanion.addVideoCastConsumer(queueListener);
        // The listener is registered before the load call so that it cannot miss the result, and
        // removed again if the load throws.
        try {
            castCompanion.queueLoad(mediaArr, startIndex, 0, null);
        } catch (TransientNetworkDisconnectionException
                | NoConnectionException e) {
            castCompanion.removeVideoCastConsumer(queueListener);
            throw e;
        }
    }

    @Override
    public void onLowMemory() {
        Logger.d("on low memory");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        Logger.e("on trim memory:level = " + level);
        super.onTrimMemory(level);
    }
}
