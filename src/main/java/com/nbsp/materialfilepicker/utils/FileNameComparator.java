/*
 * Orders files with directories before regular files, then by case-insensitive name within each
 * group; the same object compares equal to itself.
 */
package com.nbsp.materialfilepicker.utils;

import java.io.File;
import java.util.Comparator;

public class FileNameComparator implements Comparator<File> {
    @Override
    public int compare(File lhs, File rhs) {
        return compareFiles(lhs, rhs);
    }

    public int compareFiles(File lhs, File rhs) {
        if (lhs == rhs) {
            return 0;
        }

        if (lhs.isDirectory() && rhs.isFile()) {
            return -1;
        }

        if (lhs.isFile() && rhs.isDirectory()) {
            return 1;
        }

        // Reached for two directories, two files, or paths that are neither.
        return lhs.getName().compareToIgnoreCase(rhs.getName());
    }
}
