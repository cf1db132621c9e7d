/*
 * Replacement for the Android-only native PDFium library (com.shockwave.pdfium): thrown when a
 * document's user password is missing or wrong.
 */
package com.shockwave.pdfium;

import java.io.IOException;

public class PdfPasswordException extends IOException {
    public PdfPasswordException(String message) {
        super(message);
    }
}
