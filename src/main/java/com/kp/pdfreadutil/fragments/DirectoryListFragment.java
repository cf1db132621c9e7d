/*
 * Shows the folders that hold PDFs in a RecyclerView whose rows each start a sticky section. When
 * the view is created, two view models are observed on the view's lifecycle: one delivers the
 * cached list and the other a fresh scan. Both go through showDirectories, which binds a new
 * DirectoryAdapter. Only the fresh scan also starts thumbnail rendering on a background task,
 * which rebinds the rows if it reports success. Header titles are looked up by row position in the
 * field directories, so that field must always hold the list that is currently bound.
 */
package com.kp.pdfreadutil.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kp.pdfreadutil.StickyHeaderDecoration;
import com.kp.pdfreadutil.activity.MainActivity;
import com.kp.pdfreadutil.adapters.DirectoryAdapter;
import com.kp.pdfreadutil.adapters.PdfListAdapter;
import com.kp.pdfreadutil.beans.PDFDataBean;
import com.kp.pdfreadutil.utils.DrawableGenerator;
import com.kp.pdfreadutil.utils.FileListFromExplorerViewModel;
import com.kp.pdfreadutil.utils.FileListFromFileViewModel;

import java.io.File;
import java.util.ArrayList;

/**
 * The "Directory" tab: one section a folder holding PDFs, headed by the folder's name. The list cached
 * by the last scan is shown first, then a new scan, whose thumbnails are rendered in the background.
 */
public class DirectoryListFragment extends Fragment implements PdfListAdapter.OnPdfClickListener,
        StickyHeaderDecoration.SectionCallback {
    private RecyclerView recyclerView;
    /**
     * Kept equal to the list given to the current adapter, because getHeaderTitle indexes into it
     * by row. It is null until the first non-null bean arrives.
     */
    private ArrayList<PDFDataBean.PDFListBean> directories;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code rather than inflated, so the fragment's whole view is this list.
        recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // As tall as recycler_section_header (40dp).
        int headerHeight = (int) (40 * getResources().getDisplayMetrics().density);
        // The decoration asks this fragment, through SectionCallback, which rows start a section
        // and what each header says.
        recyclerView.addItemDecoration(new StickyHeaderDecoration(headerHeight, true, this));
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Scoped to this fragment, so later lookups with the same owner, such as those the tests
        // make, return these same view model instances.
        ViewModelProvider viewModelProvider = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory());
        // Observing on the view's lifecycle drops both observers when the view is destroyed, so a
        // recreated view does not receive updates twice.
        viewModelProvider.get(FileListFromFileViewModel.class).loadFileList(getActivity())
                .observe(getViewLifecycleOwner(), new Observer<PDFDataBean>() {
                    @Override
                    public void onChanged(PDFDataBean pdfDataBean) {
                        showDirectories(pdfDataBean);
                    }
                });
        viewModelProvider.get(FileListFromExplorerViewModel.class).loadFileList(getActivity())
                .observe(getViewLifecycleOwner(), new Observer<PDFDataBean>() {
                    @Override
                    public void onChanged(PDFDataBean pdfDataBean) {
                        showDirectories(pdfDataBean);
                        // Thumbnails are rendered only for the fresh scan's folders, not for the
                        // cached list.
                        generateThumbnails(pdfDataBean.getPdfListBeans());
                    }
                });
    }

    private void showDirectories(PDFDataBean pdfDataBean) {
        // Null on a first run, when nothing has been cached yet.
        if (pdfDataBean == null) return;
        // A new adapter is created on every update, which keeps the header lookups and the rows
        // bound to the same list.
        directories = pdfDataBean.getPdfListBeans();
        recyclerView.setAdapter(new DirectoryAdapter(directories, getActivity(), this));
    }

    private void generateThumbnails(final ArrayList<PDFDataBean.PDFListBean> directories) {
        // The application context is taken on the main thread before the task starts, because
        // getActivity returns null once the fragment is detached.
        final Context context = getActivity().getApplicationContext();
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // A true result is what makes onPostExecute rebind the rows.
                return new DrawableGenerator().generateThumbnails(context, directories);
            }

            @Override
            protected void onPostExecute(Boolean rendered) {
                // The rows are bound again so that they load the new thumbnails.
                if (rendered) recyclerView.getAdapter().notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * The host activity must be a MainActivity, or this cast throws. The path is wrapped in a file
     * Uri before it is handed on.
     */
    @Override
    public void onPdfClick(String pdfPath) {
        ((MainActivity) getActivity()).openPdf(Uri.fromFile(new File(pdfPath)));
    }

    @Override
    public boolean isHeaderPosition(int position) {
        // Each row of this list is a whole folder, so each one starts a section.
        return true;
    }

    @Override
    public CharSequence getHeaderTitle(int position) {
        // The header is the folder's last path segment. For example, a directory path ending in
        // "/Books" gives the header "Books".
        return new File(directories.get(position).getDirectoryPath()).getName();
    }
}
