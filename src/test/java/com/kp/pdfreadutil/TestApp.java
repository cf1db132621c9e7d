package com.kp.pdfreadutil;

import android.Manifest;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.kp.pdfreadutil.activity.MainActivity;
import com.kp.pdfreadutil.fragments.DirectoryListFragment;
import com.kp.pdfreadutil.utils.FileListFromExplorerViewModel;
import com.kp.pdfreadutil.utils.PrefsHelper;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.locks.LockSupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as Android would and makes the PDFs that the tests open. */
public class TestApp {

    public static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    public static void grantStoragePermission() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the activity that the manifest names for the intent, as a new process would. */
    public static MainActivity launch(Intent intent) {
        // A new process starts without the singleton of an earlier test.
        clearStatic(PrefsHelper.class, "instance");
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(MainActivity.class.getName(), resolved.activityInfo.name);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        awaitScan(activity);
        return activity;
    }

    /** Runs the main thread until the Directory tab's scan, which runs on a thread of its own, is shown. */
    public static void awaitScan(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DirectoryListFragment) {
                await((LiveData<?>) read(new ViewModelProvider(fragment, new ViewModelProvider.NewInstanceFactory())
                        .get(FileListFromExplorerViewModel.class), "liveData"), null);
            }
        }
    }

    /** Runs the main thread until data holds something other than before, or five seconds have passed. */
    public static <T> T await(LiveData<T> data, T before) {
        for (int wait = 0; wait < 500 && data.getValue() == before; wait++) {
            LockSupport.parkNanos(10_000_000);
            idle();
        }
        return data.getValue();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A PDF in a folder of external storage whose pages are black, with a title and an optional user password. */
    public static File makePdf(String path, int pages, String password) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                PDPage page = new PDPage(PDRectangle.A6);
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.addRect(0, 0, PDRectangle.A6.getWidth(), PDRectangle.A6.getHeight());
                    content.fill();
                }
            }
            document.getDocumentInformation().setTitle("Title of " + file.getName());
            if (password != null) {
                document.protect(new StandardProtectionPolicy("owner", password, new AccessPermission()));
            }
            document.save(file);
        }
        return file;
    }

    private static void clearStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object read(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
