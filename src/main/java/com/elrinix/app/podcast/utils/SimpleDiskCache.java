package com.elrinix.app.podcast.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A small string cache on disk: one file per key in its directory. Past maxSize bytes the entries
 * written longest ago are removed.
 */
public class SimpleDiskCache {
    private final File dir;
    private final long maxSize;

    public SimpleDiskCache(File dir, long maxSize) {
        this.dir = dir;
        this.maxSize = maxSize;
        // An existing directory is left as it is; if the directory can't be made, put fails later
        // with an IOException from the output stream.
        dir.mkdirs();
    }

    /**
     * The entry stored under the key, or null when there is none.
     */
    public CacheEntry getEntry(String key) throws IOException {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        // The whole file is read into memory and decoded as UTF-8, the charset put writes with.
        return new CacheEntry(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * The value is written to a temporary file first and then renamed, so a reader never sees half
     * of it.
     */
    public void put(String key, String value) throws IOException {
        File file = fileOf(key);
        // The temporary file sits in the same directory, so the rename stays on one file system.
        File tmp = new File(dir, file.getName() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        }
        // When the rename fails the temporary file is removed and the file under the key is not
        // touched.
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("can't write " + file);
        }
        // Trimming runs after every write, so a new value that alone is larger than maxSize is
        // removed again as well.
        trimToSize();
    }

    private void trimToSize() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        // Oldest first by modification time; put rewrites the file, so a rewritten key counts as
        // new.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        // Stops as soon as the total is at or below maxSize; e.g. maxSize 100 with files of 60, 30
        // and 40 bytes, oldest first (total 130), removes only the 60-byte file.
        for (int i = 0; size > maxSize && i < files.length; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    /**
     * URL-encoding makes any key one flat file name, e.g. "a/b c" becomes "a%2Fb+c".
     */
    private File fileOf(String key) throws UnsupportedEncodingException {
        return new File(dir, URLEncoder.encode(key, "UTF-8"));
    }

    public static class CacheEntry {
        private final String value;

        CacheEntry(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
