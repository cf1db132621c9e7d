/*
 * Checks PdfUtils text helpers: file sizes shown in whole units that step by 1000, dates in two
 * display styles under a fixed US locale, and blank-string detection.
 */
package com.kp.pdfreadutil.utils;

import org.junit.Test;

import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PdfUtilsTest {

    @Test
    public void formatFileSizeStepsByThousandsAndTruncates() {
        // 999 bytes stays in KB and is cut down to 0, not rounded up; 1,500,000 likewise drops to
        // 1 MB.
        assertEquals("0 KB", PdfUtils.formatFileSize(999));
        assertEquals("1 MB", PdfUtils.formatFileSize(1_500_000));
        assertEquals("2 GB", PdfUtils.formatFileSize(2_500_000_000L));
    }

    @Test
    public void formatDateHasAListAndAPropertiesStyle() {
        Locale locale = Locale.getDefault();
        // AM/PM text comes from the default locale, so it is pinned here and put back in finally
        // so later tests see the old locale.
        Locale.setDefault(Locale.US);
        try {
            Calendar calendar = Calendar.getInstance();
            // Calendar months count from zero, and the time is read in the default time zone; hour
            // 14 shows as 02 PM and the day comes before the month.
            calendar.set(2020, Calendar.MARCH, 5, 14, 7, 9);
            long time = calendar.getTimeInMillis();
            assertEquals("05/03/2020 02:07 PM", PdfUtils.formatDate(time, PdfUtils.DateFormatStyle.PDF_LIST));
            // The properties style differs from the list style only in adding seconds.
            assertEquals("05/03/2020 02:07:09 PM", PdfUtils.formatDate(time, PdfUtils.DateFormatStyle.PDF_PROPERTIES));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void isBlankForNullEmptyAndWhitespace() {
        assertTrue(PdfUtils.isBlank(null));
        assertTrue(PdfUtils.isBlank(""));
        assertTrue(PdfUtils.isBlank(" \t"));
        assertFalse(PdfUtils.isBlank(" a "));
    }
}
