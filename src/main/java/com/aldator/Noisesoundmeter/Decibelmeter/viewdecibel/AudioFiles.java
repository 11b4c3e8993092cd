package com.aldator.Noisesoundmeter.Decibelmeter.viewdecibel;

import android.os.Environment;

import java.io.File;

/**
 * Files of the recorder, in the app's folder on external storage.
 */
public class AudioFiles {
    private static final String FOLDER = "Decibelmeter";

    /**
     * Gives the file of that name in the recording folder, making the folder when missing, or null
     * when there is no storage to write to.
     */
    public static File getFile(String name) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File folder = new File(Environment.getExternalStorageDirectory(), FOLDER);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        return new File(folder, name);
    }
}
