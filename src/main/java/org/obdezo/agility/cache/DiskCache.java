/*
 * Writes each stream to a file named by its key, then trims the folder by deleting the least
 * recently modified files until the total size fits maxSize. Reads open that file directly.
 */
package org.obdezo.agility.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * One file per key in a folder of the app's cache, per version; past maxSize bytes the oldest
 * files are deleted.
 */
public final class DiskCache {
    private final File directory;
    private final long maxSize;

    DiskCache(File directory, int version, long maxSize) {
        // A new version number gives a fresh, empty subfolder, and folders of other versions are
        // left as they are.
        this.directory = new File(directory, String.valueOf(version));
        this.maxSize = maxSize;
    }

    void setCache(String key, InputStream in) {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            return;
        }
        try {
            // copy closes both the given stream and the file stream, even when it fails.
            CacheUtils.copy(in, new FileOutputStream(new File(directory, key)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        trim();
    }

    InputStream getCache(String key) {
        try {
            return new FileInputStream(new File(directory, key));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    void remove(String key) {
        new File(directory, key).delete();
    }

    void delete() {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        directory.delete();
    }

    void release() {
    }

    private void trim() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Files go oldest first until the total fits. With maxSize 100 and files of 60, 50 and 30
        // bytes in age order, the 60-byte file is deleted and 80 bytes remain.
        for (int i = 0; i < files.length && total > maxSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
