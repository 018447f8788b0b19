/*
 * A process-wide cache of Serializable objects keyed by string, with a memory cache in front of a
 * disk cache under the "data" cache directory. Writes go to both layers. Reads try memory first
 * and, on a disk hit, copy the entry back into memory. Keys pass through CacheUtils.convertKey
 * before they reach either layer. After release the singleton is dropped and the next getInstance
 * builds a fresh one, while setObject, getObject, remove and clearAllCache on an old reference
 * return early because its caches are null.
 */
package org.obdezo.agility.cache;

import android.content.Context;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.Serializable;

public final class DataCacheManager {
    private final static String PATH = "data";// 对象数据的缓存目录名称

    private static DataCacheManager instance = null;

    /**
     * Creates the single instance lazily from the first context supplied; contexts passed in later
     * calls are ignored.
     */
    public synchronized static DataCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataCacheManager(context);
        }
        return instance;
    }

    private DataCacheManager(Context context) {
        diskCache = new DiskCache(CacheUtils.getDiskCacheDir(context, PATH), 0, 134217728);
        memoryCache = new MemoryCache(CacheUtils.DEFAULT_MAX_MEMORY_CACHE);
    }

    private DiskCache diskCache;

    public DiskCache getDiskCache() {
        return diskCache;
    }

    private MemoryCache memoryCache;

    public MemoryCache getMemoryCache() {
        return memoryCache;
    }

    public synchronized static void release() {
        if (instance != null) {
            if (instance.memoryCache != null) {
                instance.memoryCache.release();
                instance.memoryCache = null;
            }
            if (instance.diskCache != null) {
                instance.diskCache.release();
                instance.diskCache = null;
            }
        }
        instance = null;
    }

    public void setObject(String k, Serializable v) {
        // Empty keys are ignored, and so is any call made after release.
        if (TextUtils.isEmpty(k) || memoryCache == null || diskCache == null) {
            return;
        }
        String key = CacheUtils.convertKey(k);
        ObjectEntity<Serializable> value = new ObjectEntity<Serializable>();
        // The value is wrapped in an ObjectEntity, and the disk layer stores that entity's stream
        // form.
        value.decodeFrom(v);
        memoryCache.setCache(key, value);
        diskCache.setCache(key, value.getInputStream());
    }

    public Object getObject(String k) {
        if (TextUtils.isEmpty(k) || memoryCache == null || diskCache == null) {
            return null;
        }
        Object result = null;
        String key = CacheUtils.convertKey(k);
        ObjectEntity value = memoryCache.getCache(key);
        if (value != null) {
            result = value.get();
        } else {
            InputStream inputStream = diskCache.getCache(key);
            if (inputStream != null) {
                value = new ObjectEntity<Object>();
                value.decodeFrom(inputStream);
                memoryCache.setCache(key, value);
                result = value.get();
            }
        }
        return result;
    }

    public void remove(String k) {
        if (TextUtils.isEmpty(k) || memoryCache == null || diskCache == null) {
            return;
        }
        String key = CacheUtils.convertKey(k);
        memoryCache.remove(key);
        diskCache.remove(key);
    }

    public void clearAllCache() {
        if (memoryCache == null || diskCache == null) {
            return;
        }
        memoryCache.clear();
        diskCache.delete();
        // System.gc only asks the runtime to collect the entries that are no longer referenced.
        System.gc();
    }

}
