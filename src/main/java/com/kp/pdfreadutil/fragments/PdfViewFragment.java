/*
 * Renders one page of a PDF into an ImageView when the view is created. The fragment opens the
 * document from its "pdfUri" argument through the content resolver, using the "password" argument.
 * It draws page "pageno" into a bitmap as wide as the screen, with a height that keeps the page's
 * aspect ratio, and closes the document again. Taps are passed on to the listener given through
 * setTapListener.
 */
package com.kp.pdfreadutil.fragments;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kp.pdfreadutil.utils.DebugLog;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

/**
 * One page of a PDF: page "pageno" of "pdfUri", opened with "password" and drawn as wide as the
 * screen. A tap on it goes to the TapListener.
 */
public class PdfViewFragment extends Fragment {
    /**
     * Must be set before the page is tapped, because onClick calls it without a null check.
     */
    private TapListener tapListener;

    public void setTapListener(TapListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView pageView = new ImageView(getActivity());
        // Rendering runs on the main thread while the view is being created, so a slow page delays
        // the view.
        pageView.setImageBitmap(renderPage(getArguments().getInt("pageno")));
        pageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapListener.onTap();
            }
        });
        return pageView;
    }

    /**
     * Returns null when the page cannot be drawn, which leaves the page empty.
     */
    private Bitmap renderPage(int pageNo) {
        PdfiumCore core = new PdfiumCore(getActivity());
        PdfDocument doc = null;
        try {
            Uri pdfUri = getArguments().getParcelable("pdfUri");
            // The file descriptor is opened in read mode, which works for both file and content
            // Uris.
            doc = core.newDocument(getActivity().getContentResolver().openFileDescriptor(pdfUri, "r"),
                    getArguments().getString("password"));
            core.openPage(doc, pageNo);
            int width = getResources().getDisplayMetrics().widthPixels;
            // The multiplication comes before the division, so integer rounding happens only once.
            // For example, a screen 1080 wide and a page of 300 by 420 points give 1080 * 420 /
            // 300 = 1512. A page width of zero throws, and the catch below then returns null.
            int height = width * core.getPageHeightPoint(doc, pageNo) / core.getPageWidthPoint(doc, pageNo);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            core.renderPageBitmap(doc, bitmap, pageNo, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            DebugLog.logError("could not render page " + pageNo, e);
            return null;
        } finally {
            // The document is closed on success and on failure. The returned bitmap is a separate
            // object, so it outlives the document.
            if (doc != null) core.closeDocument(doc);
        }
    }

    public interface TapListener {
        void onTap();
    }
}
