/*
 * Hosts a ViewPager of tab fragments, kept in step with a bottom navigation bar, and opens PDFs in
 * a PdfViewerFragment added over the content area on the back stack. Setup depends on storage
 * permission: checkStoragePermission either confirms it or starts a request, and
 * onRequestPermissionsResult later builds the pager and opens any URI kept in pendingPdfUri. URIs
 * arrive from the launching intent or onNewIntent and are opened only while permission is held.
 * When the application reports ads enabled, an AdManager supplies a banner loaded on each resume
 * and an interstitial shown when leaving the viewer.
 */
package com.kp.pdfreadutil.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.kp.pdfreadutil.MainApplication;
import com.kp.pdfreadutil.R;
import com.kp.pdfreadutil.adapters.TabFragmentAdapter;
import com.kp.pdfreadutil.fragments.DirectoryListFragment;
import com.kp.pdfreadutil.fragments.PdfViewerFragment;
import com.kp.pdfreadutil.utils.AdManager;
import com.kp.pdfreadutil.utils.DebugLog;
import com.kp.pdfreadutil.utils.PdfUtils;

public class MainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    private BottomNavigationView bottomNavigation;
    private ViewPager viewPager;
    private MenuItem selectedMenuItem;
    /**
     * Must match the code checked in onRequestPermissionsResult; results carrying other codes are
     * passed to the superclass.
     */
    private int permissionRequestCode = 20;
    private CoordinatorLayout coordinatorLayout;
    /**
     * URI waiting to be opened, kept across the permission request so that a later grant can still
     * open it.
     */
    private Uri pendingPdfUri;
    private AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        DebugLog.logDebug("onCreate()");
        initViews();
        setupViewPagerListener();
        // The pager and intent handling wait for storage permission; onRequestPermissionsResult
        // completes them once it is granted, opening the PDF kept here.
        pendingPdfUri = getIntent().getData();
        // Besides returning the state, this call shows a rationale snackbar or starts a permission
        // request when storage access is missing.
        if (checkStoragePermission()) {
            setupViewPager();
            handleIntent(getIntent());
        }
        if (MainApplication.getInstance().isAdsEnabled())
            setupAds();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.logDebug("onNewIntent()");
        handleIntent(intent);
    }

    void handleIntent(Intent intent) {
        // A new intent without data leaves the previously pending URI in place, so that URI may be
        // opened again below.
        if (intent.getData() != null) {
            pendingPdfUri = intent.getData();
            DebugLog.logDebug("received PDF open Request " + pendingPdfUri);
        }
        // Calling checkStoragePermission here can prompt the user again when a new intent arrives
        // and permission is still missing.
        if (checkStoragePermission() && pendingPdfUri != null && !PdfUtils.isBlank(pendingPdfUri.getPath())) {
            openPdf(pendingPdfUri);
        }
    }

    private void initViews() {
        bottomNavigation = findViewById(R.id.navigation);
        viewPager = findViewById(R.id.home_viewpager);
        coordinatorLayout = findViewById(R.id.maincoordinatorlayout);
    }

    private void setupViewPagerListener() {
        viewPager.addOnPageChangeListener(this);
    }

    private void setupViewPager() {
        DebugLog.logDebug("setupViewPager()");
        // Only the directory list tab is added, so the pager has a single page.
        TabFragmentAdapter tabFragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        tabFragmentAdapter.addFragment(new DirectoryListFragment(), "Directory");
        viewPager.setAdapter(tabFragmentAdapter);
    }

    /**
     * Uses the fragment's simple class name as both its tag and its back stack name. With add, the
     * fragment is stacked over the existing content in content_main; replace removes what is
     * there. A null fragment throws IllegalArgumentException before any transaction starts.
     */
    public void replaceFragment(Fragment fragment, boolean add, boolean addBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragment == null) {
            throw new IllegalArgumentException("Null fragment passed in #replaceContentFragment");
        }
        String tag = fragment.getClass().getSimpleName();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (add)
            fragmentTransaction.add(R.id.content_main, fragment, tag);
        else
            fragmentTransaction.replace(R.id.content_main, fragment, tag);
        if (addBackStack)
            fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }

    public void openPdf(Uri uri) {
        // The pager is hidden because the viewer is added on top of content_main rather than
        // replacing it; onBackPressed shows the pager again.
        hideViewPager();
        PdfViewerFragment pdfViewerFragment = new PdfViewerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("pdfUri", uri);
        pdfViewerFragment.setArguments(bundle);
        replaceFragment(pdfViewerFragment, true, true);
    }

    public void hideViewPager() {
        viewPager.setVisibility(View.GONE);
    }

    public void showViewPager() {
        viewPager.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // A count of one means the viewer opened by openPdf is the only entry, so this back press
        // pops it and returns to the pager. The pager is made visible before super pops the entry.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            if (MainApplication.getInstance().isAdsEnabled())
                showInterstitialAd();
            showViewPager();
        }
        super.onBackPressed();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The first time, no item has been tracked, so item 0 is unchecked instead. Then the item
        // at the page index is checked, so the menu needs at least as many items as the pager has
        // pages.
        if (selectedMenuItem != null) {
            selectedMenuItem.setChecked(false);
        } else {
            bottomNavigation.getMenu().getItem(0).setChecked(false);
        }
        selectedMenuItem = bottomNavigation.getMenu().getItem(position);
        selectedMenuItem.setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    private boolean checkStoragePermission() {
        if (!PdfUtils.hasStoragePermission(this)) {
            // If the user denied before, a snackbar explains the need and its GRANT action repeats
            // the request; otherwise the system dialog is requested directly. Either way false is
            // returned at once, and the outcome arrives in onRequestPermissionsResult.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Snackbar snackbar = Snackbar.make(coordinatorLayout, "Permission is required get all PDF List from your device..", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("GRANT", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions(MainActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                permissionRequestCode);
                    }
                });
                View sbView = snackbar.getView();
                TextView textView = sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackbar.show();

            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // A grant finishes what onCreate skipped: building the pager and opening the pending
            // PDF.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setupViewPager();
                if (pendingPdfUri != null && !PdfUtils.isBlank(pendingPdfUri.getPath())) {
                    openPdf(pendingPdfUri);
                }
            } else {
                // While a rationale can still be shown, the user may be asked again later, so a
                // short snackbar is enough. Otherwise, as after the user chose not to be asked
                // again, the dialog points to the app's settings page.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, "Permission was not granted.", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                    View sbView = snackbar.getView();
                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);

                } else {
                    new AlertDialog.Builder(this).setMessage("You can not view all PDF files in your device unless you provide permission. \n Go to setting and grant permission.")
                            .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    openAppSettings();
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false)
                            .show();

                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MainApplication.getInstance().isAdsEnabled())
            resumeAds();
    }

    private void setupAds() {
        adManager = new AdManager();
        adManager.setup(this, findViewById(R.id.adView));
        adManager.prepareInterstitial();
    }

    private void resumeAds() {
        // adManager is null when ads were disabled at onCreate, because only setupAds creates it.
        if (adManager != null) {
            adManager.loadBanner();
        }
    }

    private void openAppSettings() {
        // Opens this app's details page in system settings, where the permission can be granted by
        // hand.
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    public void showInterstitialAd() {
        if (adManager != null) {
            adManager.showInterstitial();
        }
    }
}
