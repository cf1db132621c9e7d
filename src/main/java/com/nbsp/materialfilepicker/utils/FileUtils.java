/*
 * Helpers for the file picker: list a folder's filtered entries, sorted by FileNameComparator, and
 * compute a parent path.
 */
package com.nbsp.materialfilepicker.utils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FileUtils {
    public static List<File> listFiles(String directoryPath, FileFilter filter) {
        File[] listFiles = new File(directoryPath).listFiles(filter);

        // listFiles gives null when the path is not a readable directory; callers get an empty
        // list instead.
        if (listFiles == null) {
            return new ArrayList<>();
        }

        // This list is fixed-size and backed by the array.
        List<File> resultList = Arrays.asList(listFiles);

        Collections.sort(resultList, new FileNameComparator());

        return resultList;
    }

    public static String getParentPath(String currentPath) {
        // Counts slashes; one or none, as in /sdcard, makes the root the parent.
        if (currentPath.length() - currentPath.replace("/", "").length() <= 1) {
            return "/";
        }
        String path = currentPath.substring(0, currentPath.lastIndexOf("/"));
        // Skips this level, e.g. /storage/emulated/0 goes up to /storage.
        if (path.equals("/storage/emulated")) {
            return "/storage";
        }
        return path;
    }
}
