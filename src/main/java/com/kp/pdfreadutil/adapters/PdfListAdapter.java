/*
 * Adapter listing PDF files. Each row shows the file name, last-modified date and size, plus a
 * cached thumbnail from the application's Pictures directory when one exists. Tapping a row
 * reports the file's path to the OnPdfClickListener given at construction.
 */
package com.kp.pdfreadutil.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp.pdfreadutil.MainApplication;
import com.kp.pdfreadutil.R;
import com.kp.pdfreadutil.beans.PDFDataBean;
import com.kp.pdfreadutil.utils.PdfUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class PdfListAdapter extends RecyclerView.Adapter<PdfListAdapter.PdfViewHolder> {
    private ArrayList<PDFDataBean.PDFDetails> pdfDetails;
    private Context context;
    private final OnPdfClickListener listener;
    /**
     * Read once, when the adapter is built, so it reflects the storage state at that moment.
     */
    private final String thumbnailDir;

    public PdfListAdapter(ArrayList<PDFDataBean.PDFDetails> pdfDetails, Context context, OnPdfClickListener listener) {
        this.pdfDetails = pdfDetails;
        this.context = context;
        this.listener = listener;
        this.thumbnailDir = MainApplication.getInstance().getPicturesPath();
    }

    @Override
    public PdfViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_pdflist_recyclerview, parent, false);
        return new PdfViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PdfViewHolder holder, int position) {
        final PDFDataBean.PDFDetails pdfDetails = this.pdfDetails.get(position);
        // Shows the text after the last slash, so /sdcard/docs/a.pdf gives a.pdf. A path without a
        // slash gives lastIndexOf -1, and the whole path is shown.
        holder.nameView.setText(pdfDetails.getPath().substring(pdfDetails.getPath().lastIndexOf("/") + 1));

        File file = new File(pdfDetails.getPath());
        // Date and size are read from the file on disk at bind time, not from the bean.
        holder.dateView.setText(PdfUtils.formatDate(file.lastModified(), PdfUtils.DateFormatStyle.PDF_LIST));
        holder.sizeView.setText(PdfUtils.formatFileSize(file.length()));
        loadThumbnail(file, holder.thumbnailView);
        // Replaces the listener the holder set on its root view with one that reports this row's
        // path.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPdfClick(pdfDetails.getPath());
            }
        });
    }

    @Override
    public int getItemCount() {
        return pdfDetails.size();
    }

    public static class PdfViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private TextView dateView;
        private TextView sizeView;
        private ImageView thumbnailView;
        private View itemView;

        public PdfViewHolder(View view) {
            super(view);
            itemView = view;
            view.setOnClickListener(this);
            nameView = view.findViewById(R.id.tv_pdf_name);
            dateView = view.findViewById(R.id.tv_pdf_date);
            sizeView = view.findViewById(R.id.tv_pdf_size);
            thumbnailView = view.findViewById(R.id.iv_pdf_thumbnail);

        }


        @Override
        public void onClick(View view) {

        }
    }

    public void loadThumbnail(File file, ImageView imageView) {
        // The cache name is the full path with slashes turned to underscores, plus the
        // modification time. For example, directory /x/Pictures/ and file /sdcard/a.pdf modified
        // at 1500 give /x/Pictures/_sdcard_a.pdf1500.png, so a changed file no longer matches its
        // old thumbnail.
        String thumbPath = thumbnailDir + file.getAbsolutePath().replace("/", "_") + file.lastModified() + ".png";
        File thumbFile = new File(thumbPath);
        if (thumbFile.exists()) {
            Picasso.with(context).load(thumbFile).into(imageView);
        } else {
            // Clears the image so a recycled row does not keep the previous file's thumbnail.
            imageView.setImageResource(0);
        }
    }

    public interface OnPdfClickListener {
        void onPdfClick(String pdfPath);
    }
}
