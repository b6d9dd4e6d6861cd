/*
 * Builds file Uris for new photos, named by the current time and placed in the shared DCIM
 * directory, through one instance that is created lazily.
 */
package com.ralsavex.model;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhotoFileHelper {
    private static PhotoFileHelper instance;
    private static final File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    private static final File authDir =
            Environment.getExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + "ralsavex" + File.separator + "auth");
    private static final String authPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ralsavex" + File.separator + "auth";

    private PhotoFileHelper() {

    }

    /**
     * Creates the instance on the first call and hands back that same instance on every later
     * call.
     */
    public static PhotoFileHelper getInstance() {
        if (instance == null) {
            instance = new PhotoFileHelper();
        }
        return instance;
    }

    /**
     * Creates a timestamped image Uri in the DCIM directory
     */
    public Uri createImageUri() {
        Date date = new Date();
        // The pattern gives the date, an underscore, then the time to the second, so two calls
        // within the same second produce the same name and point at the same file.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String timeStamp = dateFormat.format(date);
        File imageFile = new File(dcimDir, String.format("IMG_%s.jpg", timeStamp));
        // Uri.fromFile gives a file-scheme Uri for the path; the file itself is not created here.
        return Uri.fromFile(imageFile);
    }

    /**
     * Builds its Uri exactly as createImageUri does, with the same directory and name pattern.
     */
    public Uri createPhotoUri() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String timeStamp = dateFormat.format(date);
        File photoFile = new File(dcimDir, String.format("IMG_%s.jpg", timeStamp));
        return Uri.fromFile(photoFile);
    }
}
