/*
 * Reads and writes small text files in the app's private storage, swallowing I/O errors so callers
 * never get an exception.
 */
package com.kp.pdfreadutil.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileStorage {

    public static void writeBytes(Context context, byte[] data, String fileName) {
        FileOutputStream writer = null;
        try {
            // MODE_PRIVATE replaces any existing file, so each write keeps only the new data.
            writer = context.openFileOutput(fileName,
                    Context.MODE_PRIVATE);
            writer.write(data);
        } catch (IOException ignored) {

        } finally {
            try {
                if (writer != null) writer.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static String readText(Context context, String name) {
        StringBuilder text = new StringBuilder();
        String line;
        try {
            FileInputStream fis = context.openFileInput(name);
            InputStreamReader isr = new InputStreamReader(fis, "utf-8");
            BufferedReader bufferedReader = new BufferedReader(isr);
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line breaks and they are not added back, so multi-line text
                // comes back joined into one line; single-line JSON is unaffected.
                text.append(line);
            }
            bufferedReader.close();
            isr.close();
            fis.close();
        } catch (Exception ignored) {
        }
        // On failure this returns whatever was read up to that point, which is "" when the file
        // could not be opened.
        return text.toString();
    }
}
