package fileops;

import java.io.File;

/**
 * File-system helpers.
 */
public abstract class FileHelper {

    /**
     * Deletes the file, or the folder with everything in it; true when nothing is left.
     */
    public static boolean deleteFiles(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        delete(file);
        return !file.exists();
    }

    private static void delete(File file) {
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
