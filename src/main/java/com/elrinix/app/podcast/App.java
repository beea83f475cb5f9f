package com.elrinix.app.podcast;

import android.app.Activity;
import android.content.Context;

import com.google.android.libraries.cast.companionlibrary.cast.CastConfiguration;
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

/**
 * Keeps app-wide statics that are set in onCreate: the context, the database handle and the
 * lifecycle observer.
 */
public class App extends MultiDexApplication {

    public static Context appContext;
    /**
     * Activities must register and unregister themselves; shutdownApp finishes only those still in
     * this list.
     */
    private static List<Activity> activities = new ArrayList<>();
    public static DbUtils dbUtils;
    public static LifecycleObserver lifecycleObserver;
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this.getApplicationContext();
        // Preferences are initialised before the database and before initBaseUrl, which reads
        // them.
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
        eventBusBuilder.logNoSubscriberMessages(false);
        eventBusBuilder.addIndex(new EventBusSubscriberIndex());
        // Builds the event bus from this configuration, including the generated subscriber index
        // added just above.
        eventBusBuilder.installDefaultEventBus();

        // The stored base URL overrides the native default only when the app allows a configurable
        // base URL.
        if (AppUtils.isBaseUrlConfigurable()) {
            initBaseUrl();
        }
        startBackgroundService();
    }

    private void initBaseUrl() {
        // Overwrites the static BASE_URL, falling back to its current value when no override is
        // stored. Constants built from BASE_URL during class initialization, such as the
        // organizations URL, keep the old value.
        PbConf.BASE_URL = PreferenceUtils.getString(this, "base_url_key", PbConf.BASE_URL);
        // The sso code is read only so it can be logged.
        String sso = PreferenceUtils.getString(this, "enterprise_code", getString(R.string.enterprise_code));
        Logger.i("base url is = %s, sso code = %s", PbConf.BASE_URL, sso);
    }

    private void configureCast() {
        CastConfiguration.b_2 builder = new CastConfiguration.b_2("CC1AD845");
        builder.u();
        builder.v();
        builder.w();
        builder.x();
        builder.y(true);
        builder.A(false, Locale.getDefault());
        builder.B(2);
        builder.s(1, true);
        builder.s(4, true);
        builder.z(10);
        com.google.android.libraries.cast.companionlibrary.cast.c_2.u1(this, builder.t());
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public boolean shutdownApp() {
        AudioPlayerService.actionClose();

        DownloaderService.stop(this);

        // This loop over the static list breaks with ConcurrentModificationException if finish()
        // synchronously calls removeActivity.
        for (Activity activity : activities) {
            activity.finish();
        }
        FollowingSyncService.cancelRepeat(this);
        return true;
    }

    public void initDatabase() {
        ColumnConverterFactory.registerColumnConverter(HttpHandler.State.class, new HttpHandlerStateConverter());
        ColumnConverterFactory.registerColumnConverter(String[].class, new CategoryLogoConverter());
        // The schema version passed here is DB_VERSION_8, and the upgrader handles databases
        // created at older versions.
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
    public void loadCastMedia(com.google.android.gms.cast.k[] mediaArr, int startIndex)
            throws com.google.android.libraries.cast.companionlibrary.cast.e.d_2,
            com.google.android.libraries.cast.companionlibrary.cast.e.b_2 {

        final com.google.android.libraries.cast.companionlibrary.cast.c_2 castCompanion = com.google.android.libraries.cast.companionlibrary.cast.c_2.g1();
        final com.google.android.libraries.cast.companionlibrary.cast.d.d_2 queueListener = new com.google.android.libraries.cast.companionlibrary.cast.d.d_2() {
            @Override
            public void z(int operation, int result) {
                // Only results for operation 1 are handled. A result of 0 clears the selection by
                // passing an empty id array. The listener then removes itself whatever the result,
                // so it runs at most once.
                if (operation == 1){
                    if (result == 0){
                        castCompanion.e2(new long[0]);
                    }
                    castCompanion.a2(this);
                }
            }
        };
        castCompanion.T0(queueListener);
        // The listener is registered before the load call so that it cannot miss the result, and
        // removed again if the load throws.
        try {
            castCompanion.P1(mediaArr, startIndex, 0, null);
        } catch (com.google.android.libraries.cast.companionlibrary.cast.e.d_2
                | com.google.android.libraries.cast.companionlibrary.cast.e.b_2 e) {
            castCompanion.a2(queueListener);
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
