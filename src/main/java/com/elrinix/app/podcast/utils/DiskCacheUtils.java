package com.elrinix.app.podcast.utils;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.PbConf;

import java.io.File;
import java.io.IOException;

/**
 * The app's disk cache (download progress and the like), in the app's cache directory and capped
 * at PbConf.DISK_CACHE_MAX bytes.
 */
public class DiskCacheUtils {

    /**
     * Every call builds a new SimpleDiskCache over the same directory and size limit. No instance
     * is kept between calls.
     */
    private static SimpleDiskCache cache() {
        return new SimpleDiskCache(new File(App.appContext.getCacheDir(), "disk_cache"), PbConf.DISK_CACHE_MAX);
    }

    public static SimpleDiskCache.CacheEntry getEntry(String key) throws IOException {
        return cache().getEntry(key);
    }

    public static void putString(String key, String value) throws IOException {
        cache().put(key, value);
    }
}
