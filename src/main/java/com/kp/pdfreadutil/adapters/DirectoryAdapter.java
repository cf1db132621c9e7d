/*
 * Adapter for the outer list of directories; each row holds a nested RecyclerView that lists that
 * directory's PDFs through a PdfListAdapter. PDF clicks go to the listener passed in, which every
 * inner adapter receives unchanged.
 */
package com.kp.pdfreadutil.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kp.pdfreadutil.R;
import com.kp.pdfreadutil.beans.PDFDataBean;

import java.util.ArrayList;

public class DirectoryAdapter extends RecyclerView.Adapter<DirectoryAdapter.DirectoryViewHolder> {
    private ArrayList<PDFDataBean.PDFListBean> directories;
    private Context context = null;
    private final PdfListAdapter.OnPdfClickListener listener;
    /**
     * Shared by all nested lists, so PDF rows scrolled out in one directory can be reused in
     * another.
     */
    private RecyclerView.RecycledViewPool viewPool;

    public DirectoryAdapter(ArrayList<PDFDataBean.PDFListBean> directories, Context context, PdfListAdapter.OnPdfClickListener listener) {
        this.directories = directories;
        this.context = context;
        this.listener = listener;
        this.viewPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public DirectoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_directory_recyclerview, parent, false);
        DirectoryViewHolder vh = new DirectoryViewHolder(itemView);
        // The pool is attached once per holder, when it is created, so recycled holders keep it.
        vh.recyclerView.setRecycledViewPool(viewPool);
        return vh;
    }

    @Override
    public void onBindViewHolder(DirectoryViewHolder holder, int position) {

        PDFDataBean.PDFListBean pdfListBean = directories.get(position);
        // Each bind builds a new layout manager and a new PdfListAdapter for the directory at this
        // position, replacing those left from the holder's previous directory. The divider
        // decoration is added on every bind as well.
        DividerItemDecoration itemDecorator = new DividerItemDecoration(context.getResources().getDrawable(R.drawable.recyclerview_decorator));
        holder.recyclerView.addItemDecoration(itemDecorator);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        holder.recyclerView.setLayoutManager(linearLayoutManager);
        PdfListAdapter pdfListAdapter = new PdfListAdapter(pdfListBean.getPdfDetails(), context, listener);
        holder.recyclerView.setAdapter(pdfListAdapter);
    }

    @Override
    public int getItemCount() {
        return directories.size();
    }


    public static class DirectoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RecyclerView recyclerView;

        public DirectoryViewHolder(View view) {
            super(view);
            // The row's click listener is this holder, whose onClick does nothing; taps on PDFs
            // are handled by the rows inside the nested list.
            view.setOnClickListener(this);
            recyclerView = view.findViewById(R.id.pdfListRecyclerView);

        }

        @Override
        public void onClick(View view) {

        }
    }
}
