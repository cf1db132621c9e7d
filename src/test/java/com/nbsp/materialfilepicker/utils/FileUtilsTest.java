/*
 * Checks FileUtils listing on a real temporary folder, where a file is kept only if it passes both
 * combined filters and results come sorted, plus parent-path steps for Android storage paths.
 */
package com.nbsp.materialfilepicker.utils;

import com.nbsp.materialfilepicker.filter.CompositeFileFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FileUtilsTest {
    /**
     * TemporaryFolder makes a fresh empty folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listFilesKeepsWhatEveryFilterAcceptsFoldersFirstThenNamesIgnoringCase() throws Exception {
        folder.newFolder("zeta");
        folder.newFolder("Alpha");
        folder.newFile("b.pdf");
        folder.newFile("A.PDF");
        folder.newFile("notes.txt");
        // This name passes the PDF filter but counts as hidden on Unix-like systems because of its
        // leading dot, so only the first filter drops it.
        folder.newFile(".hidden.pdf");
        ArrayList<FileFilter> filters = new ArrayList<>();
        filters.add(file -> !file.isHidden());
        // Directories must pass this filter as well, or the folders would be dropped.
        filters.add(file -> file.isDirectory() || file.getName().toLowerCase().endsWith(".pdf"));

        List<File> files = FileUtils.listFiles(folder.getRoot().getPath(), new CompositeFileFilter(filters));

        List<String> names = new ArrayList<>();
        for (File file : files) names.add(file.getName());
        // Folders come first, and "Alpha" sorts before "zeta" and "A.PDF" before "b.pdf" only
        // because case is ignored.
        assertEquals(Arrays.asList("Alpha", "zeta", "A.PDF", "b.pdf"), names);
    }

    @Test
    public void listFilesOfAnUnreadablePathIsEmpty() {
        // A path that does not exist gives an empty list rather than null or an exception.
        assertTrue(FileUtils.listFiles(new File(folder.getRoot(), "missing").getPath(), file -> true).isEmpty());
    }

    @Test
    public void getParentPathStopsAtRootAndSkipsEmulated() {
        assertEquals("/", FileUtils.getParentPath("/storage"));
        // The parent of "/storage/emulated/0" jumps straight to "/storage", skipping
        // "/storage/emulated".
        assertEquals("/storage", FileUtils.getParentPath("/storage/emulated/0"));
        assertEquals("/storage/emulated/0", FileUtils.getParentPath("/storage/emulated/0/Download"));
    }
}
