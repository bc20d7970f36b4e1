package com.quanevan.xiaoshifu.util.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Locale;

public class GlideCacheUtil {

    private static GlideCacheUtil instance;

    public static synchronized GlideCacheUtil getInstance() {
        if (instance == null) {
            instance = new GlideCacheUtil();
        }
        return instance;
    }

    /**
     * Size of Glide's disk cache folder, e.g. "1.2MB" or "0.0Byte".
     */
    public String getCacheSize(Context context) {
        return formatSize(folderSize(Glide.getPhotoCacheDir(context)));
    }

    /**
     * Glide needs the disk cache cleared off the main thread and the memory cache on it. Returns
     * once the disk cache is gone, so a size read right after (Settings rebinds at once) is 0.
     */
    public void clearImageAllCache(Context context) {
        Context appContext = context.getApplicationContext();
        Thread diskClear = new Thread(() -> Glide.get(appContext).clearDiskCache());
        diskClear.start();
        try {
            diskClear.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(appContext).clearMemory();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Glide.get(appContext).clearMemory());
        }
    }

    private long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private String formatSize(long bytes) {
        String[] units = {"KB", "MB", "GB", "TB"};
        if (bytes < 1024) {
            return String.format(Locale.US, "%.1fByte", (double) bytes);
        }
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", size, units[unit]);
    }
}
