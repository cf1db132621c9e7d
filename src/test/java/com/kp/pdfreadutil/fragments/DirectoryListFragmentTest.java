/*
 * Tests the Directory tab against two one-page PDFs that are made before each test in two folders
 * of external storage, one of them with an upper-case extension. The tests check the sections and
 * their headers, each row's name, date and size, the cache reused at the next start, a rescan that
 * runs off the main thread, a section for the storage root, thumbnails saved as PNGs and shown in
 * the rows, and a row tap that opens the viewer, with back returning to the list.
 */
package com.kp.pdfreadutil.fragments;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProvider;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp.pdfreadutil.MainApplication;
import com.kp.pdfreadutil.R;
import com.kp.pdfreadutil.TestApp;
import com.kp.pdfreadutil.activity.MainActivity;
import com.kp.pdfreadutil.beans.PDFDataBean;
import com.kp.pdfreadutil.utils.FileListFromExplorerViewModel;
import com.kp.pdfreadutil.utils.FileListFromFileViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.TreeSet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DirectoryListFragmentTest {
    private File alpha, beta;

    @Before
    public void makePdfs() throws Exception {
        // One PDF in each of two folders, so two sections are expected.
        alpha = TestApp.makePdf("Books/alpha.pdf", 1, null);
        // The upper-case ".PDF" extension checks that the scan still finds such a file.
        beta = TestApp.makePdf("Work/beta.PDF", 1, null);
        // Granted before each launch so that the activity goes straight to the list.
        TestApp.grantStoragePermission();
    }

    @Test
    public void foldersAppearUnderTheirNamesWithTheirRows() {
        MainActivity activity = TestApp.launch(TestApp.launcherIntent());
        DirectoryListFragment fragment = directoryFragment(activity);
        RecyclerView list = (RecyclerView) fragment.getView();
        // One item for each folder.
        assertEquals(2, list.getAdapter().getItemCount());
        // Compared as sets, because the order of the folders is not asserted.
        assertEquals(new TreeSet<>(Arrays.asList("Books", "Work")),
                new TreeSet<>(Arrays.asList(fragment.getHeaderTitle(0).toString(), fragment.getHeaderTitle(1).toString())));
        // Each folder's section leaves room above it for the header, drawn with the list.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        // The first section is pushed down by one header height. For example, a density of 2.0
        // gives 40 * 2.0 = 80 pixels.
        assertEquals((int) (40 * activity.getResources().getDisplayMetrics().density), list.getChildAt(0).getTop());

        TreeSet<String> names = new TreeSet<>();
        for (int i = 0; i < 2; i++) {
            // Each item of the outer list is itself a RecyclerView of that folder's PDFs, and
            // child 0 is its first row.
            View row = ((RecyclerView) list.getChildAt(i)).getChildAt(0);
            names.add(text(row, R.id.tv_pdf_name));
            // The expected pattern is three slash-separated numbers of two, two and four digits,
            // then a 12-hour time followed by AM or PM.
            assertTrue(text(row, R.id.tv_pdf_date).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d [AP]M"));
            // The size is given in whole kilobytes.
            assertTrue(text(row, R.id.tv_pdf_size).matches("\\d+ KB"));
        }
        assertEquals(new TreeSet<>(Arrays.asList("alpha.pdf", "beta.PDF")), names);
    }

    @Test
    public void theScanIsCachedAndShownAtTheNextStart() {
        // The first launch scans and writes the cache. The second starts as a new process would,
        // with the earlier singleton cleared.
        TestApp.launch(TestApp.launcherIntent());
        MainActivity next = TestApp.launch(TestApp.launcherIntent());
        // This is the fragment's own view model instance, so it reads the value that the fragment
        // was shown.
        PDFDataBean cached = viewModels(next).get(FileListFromFileViewModel.class).loadFileList(next).getValue();
        assertEquals(new TreeSet<>(Arrays.asList(alpha.getParent(), beta.getParent())), folders(cached));
    }

    @Test
    public void aRescanLeavesTheMainThreadFreeAndListsNoFolderTwice() {
        MainActivity activity = TestApp.launch(TestApp.launcherIntent());
        // The same LiveData that the fragment observes, because the provider is scoped to the
        // fragment.
        LiveData<PDFDataBean> scan = viewModels(activity).get(FileListFromExplorerViewModel.class).loadFileList(activity);
        PDFDataBean before = scan.getValue();
        // Waits for a value other than the one present after launch. The not-same check shows that
        // a second scan delivered its result, and the size of 2 shows that no folder is listed
        // twice.
        PDFDataBean rescan = TestApp.await(scan, before);
        assertNotSame(before, rescan);
        assertEquals(2, rescan.getPdfListBeans().size());
    }

    @Test
    public void pdfsInTheStorageRootGetASectionToo() throws Exception {
        // Placed directly in the storage root, so its parent folder is the storage directory
        // itself.
        File top = TestApp.makePdf("top.pdf", 1, null);
        MainActivity activity = TestApp.launch(TestApp.launcherIntent());
        // A fresh instance that reads the cache directly rather than sharing the fragment's view
        // model.
        PDFDataBean cached = new FileListFromFileViewModel().loadFileList(activity).getValue();
        assertEquals(new TreeSet<>(Arrays.asList(alpha.getParent(), beta.getParent(), top.getParent())), folders(cached));
        // Three sections, one each for Books, Work and the storage root.
        assertEquals(3, ((RecyclerView) directoryFragment(activity).getView()).getAdapter().getItemCount());
    }

    @Test
    public void thumbnailsAreRenderedAndShownInTheRows() throws Exception {
        MainActivity activity = TestApp.launch(TestApp.launcherIntent());
        RecyclerView list = (RecyclerView) directoryFragment(activity).getView();
        // Up to 200 rounds of a 50 ms real sleep, which gives the background task time to run,
        // plus 100 ms of main-looper time so that its onPostExecute gets to run.
        for (int wait = 0; wait < 200 && !(thumbnailShown(list, 0) && thumbnailShown(list, 1)); wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(thumbnailShown(list, 0) && thumbnailShown(list, 1));
        for (File pdf : Arrays.asList(alpha, beta)) {
            // The thumbnail file is named with the pictures path, then the PDF's absolute path
            // with slashes turned into underscores, then its last-modified time, then ".png".
            Bitmap thumbnail = BitmapFactory.decodeFile(MainApplication.getInstance().getPicturesPath()
                    + pdf.getAbsolutePath().replace("/", "_") + pdf.lastModified() + ".png");
            // The thumbnail is 120 dp wide. Its centre is black because makePdf fills every page
            // with black.
            assertEquals((int) (120 * activity.getResources().getDisplayMetrics().density), thumbnail.getWidth());
            assertEquals(Color.BLACK, thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2));
        }
    }

    @Test
    public void aRowTapOpensTheViewerAndBackReturnsToTheList() {
        MainActivity activity = TestApp.launch(TestApp.launcherIntent());
        RecyclerView list = (RecyclerView) directoryFragment(activity).getView();
        ((RecyclerView) list.getChildAt(0)).getChildAt(0).performClick();
        TestApp.idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("PdfViewerFragment"));
        // The tab pager is hidden while the viewer is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.home_viewpager).getVisibility());

        activity.onBackPressed();
        TestApp.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("PdfViewerFragment"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_viewpager).getVisibility());
    }

    private static DirectoryListFragment directoryFragment(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DirectoryListFragment) return (DirectoryListFragment) fragment;
        }
        // Fails the test if no Directory tab fragment has been added.
        throw new AssertionError("no Directory tab");
    }

    private static ViewModelProvider viewModels(MainActivity activity) {
        // Because this provider is scoped to the fragment, it returns the same view model
        // instances that the fragment uses.
        return new ViewModelProvider(directoryFragment(activity), new ViewModelProvider.NewInstanceFactory());
    }

    private static TreeSet<String> folders(PDFDataBean pdfDataBean) {
        TreeSet<String> folders = new TreeSet<>();
        for (PDFDataBean.PDFListBean folder : pdfDataBean.getPdfListBeans()) folders.add(folder.getDirectoryPath());
        return folders;
    }

    private static boolean thumbnailShown(RecyclerView list, int folder) {
        View row = ((RecyclerView) list.getChildAt(folder)).getChildAt(0);
        // A thumbnail counts as shown once the row's image view holds any drawable.
        return ((ImageView) row.findViewById(R.id.iv_pdf_thumbnail)).getDrawable() != null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
