/*
 * Small helpers for blank-string tests, date and file-size formatting for display, and the storage
 * permission check.
 */
package com.kp.pdfreadutil.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PdfUtils {

	public enum DateFormatStyle {
		PDF_PROPERTIES,
		PDF_LIST
	}

	public static boolean isBlank(String value) {
		// True for null, "" and whitespace-only strings.
		return value == null || value.trim().equals("");
	}

	public static String formatDate(long timestamp, DateFormatStyle format) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aaa");
		// The two styles differ only in seconds; the final uppercasing gives an upper-case AM/PM
		// marker, such as "05/03/2021 02:07 PM" for the list.
		switch (format) {
			case PDF_LIST : sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm aaa"); break;
			case PDF_PROPERTIES : sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aaa"); break;
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timestamp);
		return sdf.format(c.getTime()).toUpperCase();
	}

	public static boolean hasStoragePermission(Activity context) {
		// API 22 and below grant permissions at install time, so only later versions need the
		// runtime check.
		return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1
				|| ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	public static String formatFileSize(long fileSize) {
		// Units are decimal and integer division truncates: 2,500,000 bytes becomes 2500 KB and
		// then 2 MB, and anything under 1000 bytes shows as 0 KB.
		fileSize = fileSize / 1000;
		if (fileSize < 1000) return fileSize + " KB";
		fileSize = fileSize / 1000;
		if (fileSize < 1000) return fileSize + " MB";
		fileSize = fileSize / 1000;
		return fileSize + " GB";
	}

}
