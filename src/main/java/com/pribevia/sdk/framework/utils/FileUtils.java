/*
 * Holds a helper that makes sure a regular file exists, creating missing parent directories first.
 */
package com.pribevia.sdk.framework.utils;

import java.io.File;
import java.io.IOException;

public final class FileUtils {

    private FileUtils() {
    }

    /** Creates the file and its parent directories when missing; true if the file exists after. */
    public static boolean createOrExistsFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            // An existing directory at the path gives false, since only a regular file counts.
            return file.isFile();
        }
        File parent = file.getParentFile();
        // A bare file name has no parent and skips directory creation; a failed mkdirs stops
        // before createNewFile.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
