package base.fragment.base.fragment.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File system helpers for the app's download folders on external storage.
 */
public class FileUtils {

    /**
     * Creates the folder and any missing parents; false when it could not be created or already
     * exists.
     */
    public static boolean createDir(String dirPath) {
        // mkdirs returns false when the folder already exists, even though the call then
        // succeeded.
        return new File(dirPath).mkdirs();
    }

    /**
     * Leaves an empty file at path, creating it or truncating the old one; false when it cannot be
     * written.
     */
    public static boolean prepareFile(String path) {
        try {
            // Opening a FileOutputStream truncates an existing file. It fails when the parent
            // folder is missing.
            new FileOutputStream(path).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        // This is false when nothing is at path; a non-empty folder is not removed.
        return new File(path).delete();
    }
}
