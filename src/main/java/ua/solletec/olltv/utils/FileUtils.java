/*
 * Deletes a file or a whole directory tree depth-first, children before the directory. It stops at
 * the first failure and returns false, leaving the rest in place.
 */
package ua.solletec.olltv.utils;

import java.io.File;

public class FileUtils {
    public static boolean deleteDir(File dir) {

        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children == null) return false;
            for (String child : children) {
                boolean success = deleteDir(new File(dir, child));
                if (!success) return false;
            }
        }
        return dir.delete();
    }
}
