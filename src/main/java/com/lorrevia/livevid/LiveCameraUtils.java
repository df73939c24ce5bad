package com.lorrevia.livevid;

import android.util.Log;

/**
 * Shared constants. EFFECT and FILTER tell the two lists apart. folderpath is the app folder on
 * external storage, set by LiveCameraApplication at start.
 */
public class LiveCameraUtils {
    public static final int EFFECT = 0;
    public static final int FILTER = 1;
    public static String folderpath;

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
