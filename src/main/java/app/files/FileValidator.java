package app.files;

import java.io.File;

/**
 * Checks on paths the result screens list.
 */
public abstract class FileValidator {

    /** The path names an existing, readable file (not a folder). */
    public static boolean isValidFile(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.canRead();
    }
}
