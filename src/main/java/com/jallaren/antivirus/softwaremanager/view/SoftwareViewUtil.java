package com.jallaren.antivirus.softwaremanager.view;

import java.io.File;

/**
 * File checks behind the app manager's views.
 */
public abstract class SoftwareViewUtil {

    /** Whether the folder holds at least one file (at any depth). */
    public static boolean hasFiles(String path) {
        File[] children = new File(path).listFiles();
        if (children == null) {
            return false;
        }
        for (File child : children) {
            if (child.isFile() || (child.isDirectory() && hasFiles(child.getPath()))) {
                return true;
            }
        }
        return false;
    }
}
