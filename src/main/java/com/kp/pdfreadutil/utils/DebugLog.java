/*
 * Wraps Android Log so debug and error messages share one fixed tag.
 */
package com.kp.pdfreadutil.utils;

import android.util.Log;

public class DebugLog {

    public static void logDebug(String message){
        Log.d("PDFUtils",message);
    }
    public static void logError(String errorMessage,Throwable e){
        Log.e("PDFUtils",errorMessage);
    }
}
