/*
 * Renders page 0 of each listed PDF into a square PNG thumbnail in the app's pictures folder,
 * skipping PDFs whose thumbnail file already exists. generateThumbnails sets the size and calls
 * renderPage for each missing file, which opens it with Pdfium and passes the bitmap to
 * saveBitmap. The savedThumbnails counter lives on the instance and is never reset, so a later
 * call also counts earlier saves.
 */
package com.kp.pdfreadutil.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.kp.pdfreadutil.MainApplication;
import com.kp.pdfreadutil.beans.PDFDataBean;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class DrawableGenerator {

    private int savedThumbnails = 0;
    private int thumbnailSize;

    public boolean generateThumbnails(Context context, ArrayList<PDFDataBean.PDFListBean> pdfDataBeans) {
        // 120 density-independent pixels in physical pixels, e.g. 360 at a density of 3.0.
        thumbnailSize = (int)(120 * context.getResources().getDisplayMetrics().density);
        String folderDestination = MainApplication.getInstance().getPicturesPath();
        for (PDFDataBean.PDFListBean pdfListBean : pdfDataBeans)
        {
            for (PDFDataBean.PDFDetails pdfDetail : pdfListBean.getPdfDetails()) {

                File pdfFile = new File(pdfDetail.getPath());
                // The name holds the full path with slashes turned into underscores plus the
                // modification time, so an edited PDF gets a new thumbnail; e.g. /a/b.pdf modified
                // at 5 becomes _a_b.pdf5.png.
                String screenShotPath = folderDestination + pdfFile.getAbsolutePath().replace("/", "_") +pdfFile.lastModified() + ".png";
                File screenShotFile = new File(screenShotPath);
                if (!screenShotFile.exists()) {
                    // Pdf para renderizar
                    renderPage(pdfFile.getAbsolutePath(), screenShotFile.getAbsolutePath(), context);
                }
            }
        }
        // True only if at least one render started, did not throw and was saved. PDFs that
        // already have a thumbnail do not count.
        return savedThumbnails>0;
    }

    void renderPage(String input, String path, Context context){

        Uri uri = Uri.fromFile(new File(input));
        PdfiumCore pdfiumCore = new PdfiumCore(context);
        PdfDocument pdfDocument = null;
        try {
            // Counted before opening the file. The catch, or saveBitmap's, takes it back, so a failed
            // render is not counted.
            savedThumbnails++;

            pdfDocument = pdfiumCore.newDocument(context.getContentResolver().openFileDescriptor(uri, "r"));

            pdfiumCore.openPage(pdfDocument, 0);

            // Square bitmap with thumbnailSize on each side; the page is drawn to fill all of it.
            Bitmap bitmap = Bitmap.createBitmap(thumbnailSize, thumbnailSize, Bitmap.Config.ARGB_8888);
            pdfiumCore.renderPageBitmap(pdfDocument, bitmap, 0, 0, 0, thumbnailSize, thumbnailSize);

            saveBitmap(bitmap, path);

        } catch(Exception e) {
            savedThumbnails--;
        } finally {
            if (pdfDocument != null) pdfiumCore.closeDocument(pdfDocument); // important!
        }
    }

    private void saveBitmap(Bitmap bm, String path){
        FileOutputStream out = null;
        try {
            File f = new File(path);
            out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);

        } catch (Exception e) {
            // Undoes renderPage's increment when writing fails; nothing is rethrown, so
            // renderPage's catch does not decrement again.
            savedThumbnails--;
        } finally {
            try{
                if (out != null) {
                    out.close();
                }
            } catch(Exception e){
            }
        }
    }

}
