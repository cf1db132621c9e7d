/*
 * Tests the PDF viewer, opened through MainActivity.openPdf on a three-page PDF that is made
 * before each test. The tests cover paging in both orientations, the overlay with the name, page
 * number and seek bar, sharing, the saved view mode, go-to-page validation, going to the first
 * page, the properties dialog for file and content Uris, and the password prompt for a protected
 * PDF.
 */
package com.kp.pdfreadutil.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kp.pdfreadutil.R;
import com.kp.pdfreadutil.TestApp;
import com.kp.pdfreadutil.activity.MainActivity;
import com.kp.pdfreadutil.activity.MainActivityTest;
import com.kp.pdfreadutil.adapters.TabFragmentAdapter;
import com.kp.pdfreadutil.utils.PdfUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PdfViewerFragmentTest {
    private File pdf;
    /**
     * Reassigned by one test, which replaces the launched activity with others of its own.
     */
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        // Three pages, so page indexes 0 to 2 and labels "1/3" to "3/3" can be told apart.
        pdf = TestApp.makePdf("Books/three.pdf", 3, null);
        TestApp.grantStoragePermission();
        activity = TestApp.launch(TestApp.launcherIntent());
    }

    @Test
    public void pagesAreShownAndPagedWithTheOverlayFollowing() {
        open(Uri.fromFile(pdf));
        // The horizontal pager is the one expected here, since the vertical-mode preference has
        // not been set in this test.
        ViewPager pager = activity.findViewById(R.id.viewpager_pdf_horizontal);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.viewpager_pdf).getVisibility());
        assertEquals(3, pager.getAdapter().getCount());
        // The name is shown without its ".pdf" extension.
        assertEquals("three", text(R.id.tv_pdfname));
        assertEquals("1/3", text(R.id.tv_pdfpageno));
        // The page view is the ImageView that PdfViewFragment creates, and its bitmap is the
        // rendered page.
        View page = ((TabFragmentAdapter) pager.getAdapter()).getItem(0).getView();
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) page).getDrawable()).getBitmap();
        // The page is black because makePdf fills every page with black.
        assertEquals(Color.BLACK, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));

        // The pager's first layout scrolls, which hides the overlay; a tap toggles it.
        assertEquals(View.GONE, activity.findViewById(R.id.seek_page).getVisibility());
        // The first tap shows the whole overlay and the second hides it again.
        page.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seek_page).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_pdfname).getVisibility());
        page.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.tv_pdfpageno).getVisibility());

        // Index 2 is the third page.
        pager.setCurrentItem(2);
        TestApp.idle();
        SeekBar seekBar = activity.findViewById(R.id.seek_page);
        assertEquals("3/3", text(R.id.tv_pdfpageno));
        // The seek bar counts from 1, so page index 2 shows as progress 3.
        assertEquals(3, seekBar.getProgress());

        // Progress 2 maps to page index 1, the second page.
        seekBar.setProgress(2);
        // Called by hand because setProgress alone does not invoke onStopTrackingTouch, and the
        // pager is expected to move only once tracking stops.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        TestApp.idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", text(R.id.tv_pdfpageno));
    }

    @Test
    public void shareSendsThePdfsUri() {
        Uri uri = Uri.fromFile(pdf);
        open(uri);
        menu(R.id.share_pdf);
        // Sharing starts a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share PDF Via..", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream is the same Uri the viewer was opened with.
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void viewModeTogglesIsSavedAndKeepsThePage() {
        open(Uri.fromFile(pdf));
        ((ViewPager) activity.findViewById(R.id.viewpager_pdf_horizontal)).setCurrentItem(1);
        TestApp.idle();
        menu(R.id.view_mode);
        ViewPager vertical = activity.findViewById(R.id.viewpager_pdf);
        assertEquals(View.VISIBLE, vertical.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.viewpager_pdf_horizontal).getVisibility());
        assertEquals(1, vertical.getCurrentItem());
        // The menu item is titled after the mode that it would switch to.
        assertEquals("Horizontal Mode", toolbar().getMenu().findItem(R.id.view_mode).getTitle());
        // The mode is saved in the "pdfUtil" preferences, so it carries over to the next open.
        assertTrue(activity.getSharedPreferences("pdfUtil", Context.MODE_PRIVATE).getBoolean("PDF_VIEW_MODE_VERTICAL", false));

        // Closing and reopening the viewer shows the vertical pager, because the saved mode is
        // read again on open.
        activity.onBackPressed();
        open(Uri.fromFile(pdf));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewpager_pdf).getVisibility());
        menu(R.id.view_mode);
        assertEquals("Vertical Mode", toolbar().getMenu().findItem(R.id.view_mode).getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewpager_pdf_horizontal).getVisibility());
    }

    @Test
    public void goToPageTakesAValidNumberOnly() {
        open(Uri.fromFile(pdf));
        ViewPager pager = activity.findViewById(R.id.viewpager_pdf_horizontal);
        // "3" selects the last page, index 2.
        goToPage("3");
        assertEquals(2, pager.getCurrentItem());
        // 9 is beyond the three pages, so a toast is shown and the current page stays put.
        goToPage("9");
        assertEquals("Invalid page No", ShadowToast.getTextOfLatestToast());
        assertEquals(2, pager.getCurrentItem());
        // An empty entry closes the dialog without changing the page.
        goToPage("");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void goToPageOpensOnTheActivityAskingAfterAnEarlierOneIsGone() {
        // Built without TestApp.launch, so this first activity keeps the state left by the launch
        // in the setup method.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, TestApp.launcherIntent()).setup();
        activity = first.get();
        TestApp.awaitScan(activity);
        open(Uri.fromFile(pdf));
        // The go-to-page dialog is used once on the first activity, which is then destroyed.
        goToPage("");
        first.pause().stop().destroy();

        // TestApp.launch clears the PrefsHelper singleton before starting this second activity.
        activity = TestApp.launch(TestApp.launcherIntent());
        open(Uri.fromFile(pdf));
        goToPage("2");
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager_pdf_horizontal)).getCurrentItem());
        // The dialog's context must wrap the live activity, not the destroyed one.
        assertSame(activity, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void firstPageGoesBackToPageOne() {
        open(Uri.fromFile(pdf));
        ViewPager pager = activity.findViewById(R.id.viewpager_pdf_horizontal);
        pager.setCurrentItem(2);
        // Goes back to index 0 from the last page.
        menu(R.id.go_to_first_page);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("1/3", text(R.id.tv_pdfpageno));
    }

    @Test
    public void propertiesTellTheFilesDetailsOrOnlyNameAndPagesWithoutAPath() {
        open(Uri.fromFile(pdf));
        menu(R.id.properties);
        // For a file Uri, the message lists the name, path, page count, size and last-modified
        // time, separated by blank lines.
        assertEquals("File Name: three\n\nPath: " + pdf.getPath() + "\n\nNo of Pages: 3\n\nSize: "
                        + PdfUtils.formatFileSize(pdf.length()) + "\n\nLast Modified: "
                        + PdfUtils.formatDate(pdf.lastModified(), PdfUtils.DateFormatStyle.PDF_PROPERTIES),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The provider serves a content Uri that carries no file path, so the message holds only
        // the name and the page count.
        Robolectric.setupContentProvider(MainActivityTest.PdfProvider.class, "test.pdfs");
        open(Uri.parse("content://test.pdfs" + pdf.getPath()));
        menu(R.id.properties);
        // The name here is the document title "Title of three.pdf" that makePdf sets, and not the
        // file name.
        assertEquals("File Name: Title of three.pdf\n\nNo of Pages: 3\n\n",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Properties", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void aProtectedPdfAsksUntilThePasswordIsRight() throws Exception {
        // The file's user password is "secret".
        open(Uri.fromFile(TestApp.makePdf("Books/locked.pdf", 2, "secret")));
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Pressing Open with an empty field shows an error on the field and makes no attempt to
        // open the file.
        prompt.findViewById(R.id.buttonOpen).performClick();
        assertEquals("Please enter password first.", ((TextInputLayout) prompt.findViewById(R.id.til_password)).getError());

        // A wrong password leaves the prompt open and the pager without an adapter.
        enterPassword("wrong");
        assertEquals("Incorrect password. Please try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(((ViewPager) activity.findViewById(R.id.viewpager_pdf_horizontal)).getAdapter());

        // With the right password, both pages load and the viewer shows the first one.
        enterPassword("secret");
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager_pdf_horizontal)).getAdapter().getCount());
        assertEquals("1/2", text(R.id.tv_pdfpageno));
    }

    @Test
    public void cancellingThePasswordReturnsToTheList() throws Exception {
        open(Uri.fromFile(TestApp.makePdf("Books/locked.pdf", 2, "secret")));
        // Cancel closes the viewer and shows the tab list again.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonCancel).performClick();
        TestApp.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("PdfViewerFragment"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_viewpager).getVisibility());
    }

    private void open(Uri uri) {
        // Idling afterwards lets the viewer's fragment transaction and first layout run before the
        // assertions.
        activity.openPdf(uri);
        TestApp.idle();
    }

    private Toolbar toolbar() {
        return activity.findViewById(R.id.action_bar);
    }

    private void menu(int itemId) {
        // Runs the menu item's handler as if the item had been tapped, then idles so that its
        // effects take place.
        toolbar().getMenu().performIdentifierAction(itemId, 0);
        TestApp.idle();
    }

    private void goToPage(String page) {
        menu(R.id.go_to_page);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_no_of_pages)).setText(page);
        dialog.findViewById(R.id.buttonGo).performClick();
        TestApp.idle();
    }

    private void enterPassword(String password) {
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.et_password)).setText(password);
        prompt.findViewById(R.id.buttonOpen).performClick();
        TestApp.idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
