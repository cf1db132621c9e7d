package com.kp.pdfreadutil.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.k;
import android.support.v4.app.n;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentAdapter extends n {
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public TabFragmentAdapter(k fm) {
        super(fm);
    }

    @Override
    public Fragment a(int position) {
        // Throws IndexOutOfBoundsException for a position with no added fragment.
        return fragments.get(position);
    }

    @Override
    public int b() {
        return fragments.size();
    }

    /**
     * Fragments and titles are appended together so both lists keep the same index per tab.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
