package com.lorrevia.livevid;

import android.app.Application;
import android.os.Environment;

import java.io.File;

/**
 * Sets the app folder (external storage + app_folder) and creates it, so that the first photo or
 * video can be saved into it.
 */
public class LiveCameraApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LiveCameraUtils.folderpath = Environment.getExternalStorageDirectory() + File.separator
                + getResources().getString(R.string.app_folder);
        new File(LiveCameraUtils.folderpath).mkdirs();
    }
}
