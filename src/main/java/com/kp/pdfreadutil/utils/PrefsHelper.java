/*
 * Lazily created singleton over a private SharedPreferences file that stores boolean flags; writes
 * reject blank keys and commit synchronously, and reads default to false.
 */
package com.kp.pdfreadutil.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    private final SharedPreferences prefs;
    /**
     * A single editor is kept for the instance's lifetime and reused for every write.
     */
    private final SharedPreferences.Editor editor;

    private static PrefsHelper instance;

    private PrefsHelper(Context context) {
        this.prefs = context.getSharedPreferences("pdfUtil", Context.MODE_PRIVATE);
        this.editor = prefs.edit();
    }

    /**
     * The first caller's context builds the instance; contexts passed later are ignored.
     */
    public static PrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsHelper(context);
        }
        return instance;
    }

    public void setBoolean(String key, boolean value){
        if(PdfUtils.isBlank(key)){
            throw new IllegalArgumentException("Key is empty or null");
        }else{
            editor.putBoolean(key,value);
            editor.commit();
        }
    }

    public boolean getBoolean(String key){
        return prefs.getBoolean(key,false);
    }
}
