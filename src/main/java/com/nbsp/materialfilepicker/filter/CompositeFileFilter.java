/*
 * Combines file filters with logical AND: accept returns false at the first filter that rejects
 * the file, and true when all accept or the list is empty.
 */
package com.nbsp.materialfilepicker.filter;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.ArrayList;

public class CompositeFileFilter implements FileFilter, Serializable {
    private ArrayList<FileFilter> filters;

    public CompositeFileFilter(ArrayList<FileFilter> filters) {
        this.filters = filters;
    }

    @Override
    public boolean accept(File pathname) {
        for (FileFilter filter : this.filters) {
            if (!filter.accept(pathname)) {
                return false;
            }
        }

        return true;
    }
}
