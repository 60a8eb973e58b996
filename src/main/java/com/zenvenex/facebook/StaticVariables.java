/*
 * Keeps process-wide static state: the download source tag, the download folder path, the shared
 * disk cache and a popup-shown flag.
 */
package com.zenvenex.facebook;

import android.os.Environment;

import com.zenvenex.facebook.Cache.SimpleDiskCache;

public class StaticVariables {
    public static String downloadFrom;
    public static String downloadFolderName = "/FBTube Download";
    /**
     * Computed once at class load from the folder name under the external public storage root.
     */
    public static String downloadPath = Environment.getExternalStoragePublicDirectory(downloadFolderName).getAbsolutePath();
    public static SimpleDiskCache simpleDiskCache;
    public static boolean isPopupShown = false;
}
