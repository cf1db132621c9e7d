/*
 * Replacement for the Android-only native PDFium library (com.shockwave.pdfium), which cannot be had
 * here: an open document, held as an Apache PDFBox PDDocument.
 */
package com.shockwave.pdfium;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PdfDocument {
    final PDDocument document;

    PdfDocument(PDDocument document) {
        this.document = document;
    }

    public static class Meta {
        String title;

        public String getTitle() {
            return title;
        }
    }
}
