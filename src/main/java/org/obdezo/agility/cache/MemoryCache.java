/*
 * Wraps an LruCache that weighs each ObjectEntity by its serialized byte count.
 */
package org.obdezo.agility.cache;

import android.util.LruCache;

/**
 * Entities kept in memory up to a byte budget, least recently used dropped first.
 */
public final class MemoryCache {
    private LruCache<String, ObjectEntity> cache;

    MemoryCache(int maxSize) {
        cache = new LruCache<String, ObjectEntity>(maxSize) {
            @Override
            protected int sizeOf(String key, ObjectEntity value) {
                // At least 1, so an entity with no bytes still counts; an entity larger than
                // maxSize is evicted right after put.
                return Math.max(1, value.size());
            }
        };
    }

    void setCache(String key, ObjectEntity value) {
        cache.put(key, value);
    }

    ObjectEntity getCache(String key) {
        return cache.get(key);
    }

    void remove(String key) {
        cache.remove(key);
    }

    void clear() {
        cache.evictAll();
    }

    void release() {
        clear();
    }
}
