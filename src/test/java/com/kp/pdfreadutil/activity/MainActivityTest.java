/*
 * Robolectric tests of MainActivity's start-up. They cover the single Directory tab, the hidden
 * banner, and the storage-permission flows: the direct request, the rationale snackbar, and the
 * denial dialog that leads to app settings. They also cover PDF view intents that arrive at
 * launch, after a grant, or later through onNewIntent, including one served by a content provider.
 */
package com.kp.pdfreadutil.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.kp.pdfreadutil.R;
import com.kp.pdfreadutil.TestApp;
import com.kp.pdfreadutil.adapters.TabFragmentAdapter;
import com.kp.pdfreadutil.fragments.DirectoryListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The exact array the activity is expected to pass when it requests permission.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void launchShowsDirectoryTab() {
        // Granting before launch lets the activity build its tabs right away.
        TestApp.grantStoragePermission();
        MainActivity activity = TestApp.launch(TestApp.launcherIntent());
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // Exactly one tab exists, and it is selected.
        assertEquals(1, navigation.getMenu().size());
        assertEquals("Directory", navigation.getMenu().getItem(0).getTitle());
        assertTrue(navigation.getMenu().getItem(0).isChecked());
        ViewPager pager = activity.findViewById(R.id.home_viewpager);
        assertTrue(((TabFragmentAdapter) pager.getAdapter()).getItem(0) instanceof DirectoryListFragment);
    }

    @Test
    public void bannerIsHiddenWhenNoAdComes() {
        TestApp.grantStoragePermission();
        MainActivity activity = TestApp.launch(TestApp.launcherIntent());
        // No ad is delivered under the test runner, so this checks that the banner is hidden in
        // that case.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void withoutPermissionItIsAskedFor() {
        // Without a grant, the launch ends in a permission request, and the pager gets no adapter
        // until permission is given.
        MainActivity activity = TestApp.launch(TestApp.launcherIntent());
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(((ViewPager) activity.findViewById(R.id.home_viewpager)).getAdapter());
    }

    @Test
    public void rationaleOffersGrantAndDenialIsToldInASnackbar() {
        // With the rationale flag set, the activity offers a snackbar with a GRANT action instead
        // of asking directly.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(STORAGE[0], true);
        MainActivity activity = TestApp.launch(TestApp.launcherIntent());
        TextView snackbarAction = activity.findViewById(R.id.snackbar_action);
        assertEquals("GRANT", snackbarAction.getText().toString());
        snackbarAction.performClick();
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Robolectric does not answer permission requests, so the denial is delivered by hand with
        // the request code the activity uses.
        activity.onRequestPermissionsResult(20, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        TestApp.idle();
        TextView snackbarText = activity.findViewById(R.id.snackbar_text);
        assertEquals("Permission was not granted.", snackbarText.getText().toString());
    }

    @Test
    public void denialForGoodOffersTheAppSettings() {
        // No rationale flag is set here, and in that case a denial leads to a dialog rather than a
        // snackbar.
        MainActivity activity = TestApp.launch(TestApp.launcherIntent());
        // Cleared so that the null check below reflects only what the negative button did.
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(20, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A second denial shows a new dialog, whose positive button opens this package's settings
        // page.
        activity.onRequestPermissionsResult(20, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.kp.pdfreadutil"), settings.getData());
    }

    @Test
    public void grantShowsTheListAndOpensTheWaitingPdf() throws Exception {
        // The PDF is made before launch but permission is not yet given, so the view intent has to
        // wait.
        File pdf = TestApp.makePdf("Download/sent.pdf", 1, null);
        MainActivity activity = TestApp.launch(viewIntent(Uri.fromFile(pdf)));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("PdfViewerFragment"));

        TestApp.grantStoragePermission();
        // The grant is delivered by hand. The activity then builds the list and opens the PDF that
        // was waiting.
        activity.onRequestPermissionsResult(20, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        TestApp.idle();
        // Waits until the Directory tab's scan is shown, so the pager and the viewer are both in
        // place before the assertions run.
        TestApp.awaitScan(activity);
        assertNotNull(((ViewPager) activity.findViewById(R.id.home_viewpager)).getAdapter());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("PdfViewerFragment"));
    }

    @Test
    public void viewIntentsOpenTheViewerAtLaunchAndLater() throws Exception {
        TestApp.grantStoragePermission();
        File pdf = TestApp.makePdf("Download/sent.pdf", 2, null);
        MainActivity activity = TestApp.launch(viewIntent(Uri.fromFile(pdf)));
        // "1/2" shows that the viewer opened on the first of the two pages.
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.tv_pdfpageno)).getText().toString());

        // Registers PdfProvider under the authority "test.pdfs". The content Uri's path is the
        // file's absolute path, which the provider opens.
        Robolectric.setupContentProvider(PdfProvider.class, "test.pdfs");
        activity.onNewIntent(viewIntent(Uri.parse("content://test.pdfs" + pdf.getPath())));
        TestApp.idle();
        // The second open is added to the back stack rather than replacing the first viewer,
        // giving two entries.
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    private static Intent viewIntent(Uri uri) {
        return new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf");
    }

    /** Another app's provider: serves the file at the Uri's path, and no "_data" column. */
    public static class PdfProvider extends ContentProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Always opens read-only, whatever mode is asked for.
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "application/pdf"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
