package com.kp.pdfreadutil.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.view.View;

import com.kp.pdfreadutil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launchShowsDirectoryTab() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        BottomNavigationView nav = activity.findViewById(R.id.navigation);
        assertEquals("Directory", nav.getMenu().getItem(0).getTitle());
        assertTrue(nav.getMenu().getItem(0).isChecked());
    }
}
