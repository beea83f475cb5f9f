package com.elrinix.app.podcast.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * File-backed string cache with one instance per directory and process. Entries are plain files in
 * the cache directory and carry no in-memory copy.
 */
public class SharedPrefsHelper {
  /**
   * Keyed by absolute directory path plus "_" and the process id. Only getInstance reads or writes
   * this map.
   */
  private static Map<String, SharedPrefsHelper> instances =
      new HashMap<String, SharedPrefsHelper>();

  public static SharedPrefsHelper getDefault(Context ctx) {
    return getNamed(ctx, "PbAcache");
  }

  public static SharedPrefsHelper getNamed(Context ctx, String cacheName) {
    // Caps the store at 30000000 bytes of file content. Integer.MAX_VALUE leaves the file count
    // effectively unbounded, so only the size limit evicts.
    return getInstance(new File(ctx.getCacheDir(), cacheName),
        30000000,Integer.MAX_VALUE);
  }

  public static synchronized SharedPrefsHelper getInstance(File cacheDir, long maxSize, int maxCount) {
    String pid = pidSuffix();
    SharedPrefsHelper impl = instances.get(cacheDir.getAbsoluteFile() + pid);
    if (impl == null) {
      impl = new SharedPrefsHelper(cacheDir, maxSize, maxCount);
      instances.put(cacheDir.getAbsolutePath() + pid, impl);
    }

    return impl;
  }

  private static String pidSuffix() {
    return "_" + android.os.Process.myPid();
  }

  private SizeLimitedStore store;


  private SharedPrefsHelper(File cacheDir, long maxSize, int maxCount) {
    // The exists() check comes first because mkdirs() also returns false when the directory is
    // already there.
    if (!cacheDir.exists() && !cacheDir.mkdirs()) {
      throw new RuntimeException(
          "can't make dirs in " + cacheDir.getAbsolutePath());
    }
    store = new SizeLimitedStore(cacheDir, maxSize, maxCount);
  }

  /**
   * Clear this cache, deleting all cached files.
   */
  public void clear() {
    store.clearAll();
  }


  /**
   * Get the cached string for the key, or null if it is missing or expired.
   * An expired entry is removed.
   *
   * @param key the key for the cache object
   */
  public String getAsString(String key) {
    // Reading bumps the entry's timestamp, so eviction removes the least recently used entry, not
    // the oldest written one.
    File cachedFile = store.touchFile(key);
    if (!cachedFile.exists())
      return null;

    BufferedReader in = null;
    String data = "";
    try {

      in = new BufferedReader(new FileReader(cachedFile));
      char[] buffer = new char[1024];
      int read;
      // Read in chunks, so line breaks in the value come back as written.
      while ((read = in.read(buffer)) != -1){
        data = data + new String(buffer, 0, read);
      }

      // A value without a header never expires.
      if(ExpiryHeader.isExpired(data)){
        // close the reader before dropping the expired entry
        try {
          in.close();
        } catch (IOException e1) {
          e1.printStackTrace();
        }
        in = null;
        remove(key);
        return null;
      } else {
        return ExpiryHeader.stripHeader(data);
      }

    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      }
    }
  }


  /**
   * Save a String to the cache.
   *
   * @param key   The key for the cache entry.
   * @param value The contents to write to the cache
   */
  public void put(String key, String value) {
    // The file name comes only from key.hashCode(), so two keys with equal hash codes share and
    // overwrite one file. An earlier file for the key is dropped first, with its size and count.
    remove(key);
    File target = store.fileFor(key);
    BufferedWriter out = null;
    try {
      out = new BufferedWriter(new FileWriter(target), 1024);
      out.write(value);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (out != null) {
        try {
          out.flush();
          out.close();
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      }
      // The file is tracked whether or not the write succeeded.
      store.trackFile(target);
    }
  }

  /**
   * ttl is in seconds. The header stores the write time, and expiry is judged on read.
   */
  public void putWithExpiry(String key, String value, int ttl){
    put(key,ExpiryHeader.wrapWithHeader(ttl,value));
  }

  public boolean remove(String key) {
    return store.removeByKey(key);
  }

  /**
   * Simple container that maps File objects to their lastModified() values.
   * Synchronizes only operations that require traversing all entries.
   */
  public class SizeLimitedStore {
    /**
     * Maps each file to its last access time. evictOldest picks the smallest value.
     */
    private final Map<File, Long> fileTimestamps = Collections
        .synchronizedMap(new HashMap<File, Long>());

    private final long maxSize;

    private final int maxCount;

    private final AtomicLong totalSize;

    // total number of tracked files, updated on each trackFile()
    private final AtomicInteger fileCount;

    protected File directory;

    private SizeLimitedStore(File directory, long maxSize, int maxCount) {
      this.directory = directory;
      this.maxSize = maxSize;
      this.maxCount = maxCount;
      this.totalSize = new AtomicLong();
      this.fileCount = new AtomicInteger();
      // The scan runs on its own thread. Until it finishes, the counters and timestamp map can
      // omit files already on disk.
      scanExistingFiles();
    }

    private void scanExistingFiles() {
      // existing files are scanned on a background thread
      new Thread(new Runnable() {
        public void run() {
          File[] existingFiles = directory.listFiles();
          if (existingFiles != null) {
            int totalExistingSize = 0;
            int existingCount = 0;
            for (File file : existingFiles) {
              totalExistingSize += fileSize(file);
              existingCount++;
              fileTimestamps.put(file, file.lastModified());
            }
            // Added, not set, so puts made while the scan runs keep their share.
            totalSize.addAndGet(totalExistingSize);
            fileCount.addAndGet(existingCount);
          }
        }
      }).start();
    }

    private long fileSize(File file) {
      return file.length();
    }

    /**
     * Deletes every file in the directory, including files this store never tracked.
     */
    private void clearAll() {
      fileTimestamps.clear();
      totalSize.set(0);
      fileCount.set(0);
      File[] files = directory.listFiles();
      if (files != null) {
        for (File f : files) {
          f.delete();
        }
      }
    }

    /**
     * Touch the file so its recorded last modified time is bumped. A missing file is not recorded.
     */
    private File touchFile(String key) {
      File file = fileFor(key);
      if (file.exists()) {
        Long now = System.currentTimeMillis();
        file.setLastModified(now);
        fileTimestamps.put(file, now);
      }
      return file;
    }

    private File fileFor(String key) {
      // Name is the decimal hash code, which can be negative, such as "-123".
      return new File(directory, key.hashCode()+"");
    }

    /**
     * Update maps, enforcing cache constraints.
     */
    private void trackFile(File file) {
      // Evicts by count until there is room for one more file.
      while (fileCount.get() + 1 > maxCount) {
       long filesize = evictOldest();
       totalSize.addAndGet(-filesize);
       fileCount.addAndGet(-1);
      }

      fileCount.addAndGet(1);

      long totalSize = this.totalSize.get();
      long fileSize = fileSize(file);
      // Then evicts the least recently used files until the new file's length fits under maxSize.
      while (totalSize + fileSize > maxSize) {
        long freedUp = evictOldest();
        totalSize = this.totalSize.addAndGet(-freedUp);
      }
      this.totalSize.addAndGet(fileSize);

      Long now = System.currentTimeMillis();
      // Stamps the file after writing so it counts as the newest entry.
      file.setLastModified(now);
      fileTimestamps.put(file, now);
    }

    private boolean removeByKey(String key){
      File file = touchFile(key);
      long size = fileSize(file);
      boolean deleted = file.delete();
      if (deleted) {
        totalSize.addAndGet(-size);
        fileCount.addAndGet(-1);
      }
      fileTimestamps.remove(file);
      return deleted;
    }

    /**
     * Remove the oldest File from the store and return its file size
     *
     * @return the size of the evicted file or 0 if the store is empty.
     */
    private long evictOldest() {
      // Returns 0 when there is nothing to evict, so callers subtract nothing.
      if (fileTimestamps.isEmpty()) {
        return 0;
      }
      File oldest = null;
      Long oldestTimestamp = null;
      Set<Map.Entry<File, Long>> fileEntries = fileTimestamps.entrySet();
      // Iterating a synchronizedMap view requires holding the map's own lock. Single get/put calls
      // are already synchronized.
      synchronized (fileTimestamps) {
        for (Map.Entry<File, Long> entry : fileEntries) {
          if (oldest == null) {
            oldest = entry.getKey();
            oldestTimestamp = entry.getValue();
            continue;
          }
          Long candidateTimestamp = entry.getValue();
          if (candidateTimestamp < oldestTimestamp) {
            oldestTimestamp = candidateTimestamp;
            oldest = entry.getKey();
          }
        }
      }

      long fileSize = fileSize(oldest);

      // The map entry is dropped only if the delete succeeded. The size is returned either way.
      if (oldest.delete()) {
        fileTimestamps.remove(oldest);
      }

      return fileSize;
    }
  }

  /**
   * Header format is "<13-digit ms timestamp>-<ttl seconds> " before the value. For example, time
   * 500 with ttl 60 gives "0000000000500-60 value".
   */
  private static class ExpiryHeader {
    private static String stripHeader(String value){
        return stripHeaderIfValid(value);
    }

    private static String stripHeaderIfValid(String txt) {
      byte[] data = null;
      if (txt != null)
        data = txt.getBytes();
      String result = txt;
      if (hasHeader(data)) {
        // The first space ends the header, so the value itself may contain spaces.
        int spaceIdx = txt.indexOf(' ');
        result = txt.substring(spaceIdx+1,txt.length());
      }
      return result;
    }

    private static byte[] copyRange(byte[] source, int from, int to) {
      int range = to - from;
      if (range < 0) {
        throw new IllegalArgumentException(from + " > " + to);
      }
      byte[] copy = new byte[range];
      System
          .arraycopy(source, from, copy, 0, Math.min(source.length - from, range));
      return copy;
    }

    private static String buildHeader(int validitySpanSec) {
      long now = System.currentTimeMillis();
      String timestamp = now + "";
      // Zero-padding to 13 digits keeps the '-' at index 13, which hasHeader requires.
      while (timestamp.length() < 13) {
        timestamp = "0" + timestamp;
      }
      return timestamp + "-" + validitySpanSec + " ";
    }

    private static String[] splitHeader(byte[] data) {
      // make sure the data have a header
      if (hasHeader(data)) {
        String[] result =
            {new String(copyRange(data, 0, 13)), new String(copyRange(data, 14, indexOfByte(data, ' ')))};
        return result;
      }
      return null;
    }

    private static boolean hasHeader(byte[] data) {
      // Length above 15 requires 13 timestamp digits, '-', at least one ttl digit and the space. A
      // space after index 14 guarantees a non-empty ttl.
      return data != null && data.length > 15 && data[13] == '-'  // sep
          && indexOfByte(data, ' ') > 14 // space
          && new String(data).matches("(?s)\\d{13}--?\\d+ .*"); // digits only
    }

    private static int indexOfByte(byte[] source, char match) {
      for (int i = 0; i < source.length; i++) {
        // Compares bytes with a char, so only ASCII separators match.
        if (source[i] == match)
          return i;
      }
      return -1;
    }

    private static boolean isExpired(String input) {
      // Uses the platform default charset, the same one stripHeaderIfValid uses.
      return isExpiredBytes(input.getBytes());
    }

    private static boolean isExpiredBytes(byte[] data) {
      boolean expired = false;
      String[] parts = splitHeader(data);
      if (parts != null && parts.length==2) {
        String timestampStr = parts[0];
        while(timestampStr.startsWith("0")){
          timestampStr = timestampStr.substring(1, timestampStr.length());
        }
        // hasHeader admits only digits here, so both parse.
        Long timeStamp = Long.valueOf(timestampStr);
        Long cacheValiditySec = Long.valueOf(parts[1]);

        long now = System.currentTimeMillis();
        // Converts ttl seconds to ms. With timestamp 500 and ttl 60, the entry is expired once now
        // exceeds 60500.
        if (now > timeStamp + cacheValiditySec * 1000) {
          expired = true;
        }
      }
      return expired;
    }

    private static String wrapWithHeader(int ttl, String input) {
      return buildHeader(ttl)+input;
    }
  }
}
