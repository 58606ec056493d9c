/*
 * Stores H5 page strings in a file cache under the app cache directory, each prefixed by its save
 * time and a lifetime in seconds. One shared instance is built from the first Context given. Reads
 * delete entries that are expired, dated after now or unreadable, and otherwise return the
 * remaining text; an empty string means nothing valid was found.
 */
package com.evlalor.framework.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evlalor.framework.cache.KCFileCache;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 缓存辅助类
 */
public class CacheUtil {
    private static CacheUtil instance;
    protected KCFileCache fileCache;
    public static final String MainIndexCacheName = "mainIndex";

    protected CacheUtil(Context context) {
        fileCache = new KCFileCache(new File(context.getCacheDir(), "EvlaLorCache"));
    }

    /**
     * Only the first call's context is used; later calls get the existing instance.
     */
    public static synchronized CacheUtil getInstance(Context context) {
        if (instance == null) {
            instance = new CacheUtil(context);
        }
        return instance;
    }

    /**
     * The entry is the save time in milliseconds, max and the data, joined by CRLF, which readLine
     * splits on; max must parse as a long or the entry is deleted on read.
     */
    public void setH5Cache(String pageID, String data, String max) {
        long setTime = System.currentTimeMillis();
        fileCache.putString(pageID, setTime + "\r\n" + max + "\r\n" + data);
    }

    public String getH5Cache(String pageID) {
        try {
            String retStr = "";
            if (fileCache.exist(pageID)) {
                FileReader fr = new FileReader(fileCache.getFile(pageID));
                BufferedReader bufReader = new BufferedReader(fr);
                try {
                    String timeStr = bufReader.readLine();
                    String max = bufReader.readLine();
                    long saveTime = Long.parseLong(timeStr);
                    // max is in seconds: saved at 1,000,000 ms with max "60" and read at 1,070,000
                    // ms, dTime is 70,000 against a limit of 60,000, so the entry is removed and
                    // "" returned.
                    long maxTime = Long.parseLong(max) * 1000;
                    long nowTime = System.currentTimeMillis();
                    long dTime = nowTime - saveTime;
                    if (dTime > maxTime || dTime < 0) {
                        fileCache.remove(pageID);
                    } else {
                        StringBuilder builder = new StringBuilder();
                        char[] buf = new char[4096];
                        int n;
                        // The rest of the file is read as is, keeping empty lines and line breaks.
                        while ((n = bufReader.read(buf)) != -1) {
                            builder.append(buf, 0, n);
                        }
                        retStr = builder.toString();
                        fr.close();
                        bufReader.close();
                    }
                } finally {
                    bufReader.close();
                }
            }
            return retStr;
        } catch (Exception e) {
            e.printStackTrace();
            fileCache.remove(pageID);
            return "";
        }
    }
}
