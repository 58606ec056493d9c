package com.evlalor.framework.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Strings kept in memory by key, for the page cache of the JS "cache" object.
 */
public class KCMemoryCache {

    private final Map<String, String> cache = new ConcurrentHashMap<String, String>();

    public boolean exist(String key) {
        return key != null && cache.containsKey(key);
    }

    public String getString(String key) {
        return key != null ? cache.get(key) : null;
    }

    /**
     * A null value removes the key.
     */
    public void putString(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            cache.remove(key);
        } else {
            cache.put(key, value);
        }
    }

    public void remove(String key) {
        if (key != null) {
            cache.remove(key);
        }
    }
}
