/*
 * Deletes the cache folder's contents depth first.
 */
package com.evvovia.trafficjam.manager;

import android.content.Context;

import java.io.File;

public final class DataClearManager {

    /**
     * Empties the app's internal cache folder, keeping the folder itself.
     */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        // Null for a plain file or an unreadable folder, which ends the recursion.
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteContents(file);
            // A folder is emptied before this call, because delete fails on a folder that still
            // has entries.
            file.delete();
        }
    }
}
