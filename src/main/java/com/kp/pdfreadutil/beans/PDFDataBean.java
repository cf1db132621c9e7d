/*
 * Holds one scan's result as a two-level tree: the outer bean carries the scan time and the
 * folders, each folder carries its path and the PDFs found in it, and each PDF is known only by
 * its path.
 */
package com.kp.pdfreadutil.beans;

import java.util.ArrayList;

/**
 * The result of one scan: the folders holding PDFs. Gson writes it to and reads it from "fileslist.txt".
 */
public class PDFDataBean {
    /**
     * Only a setter is declared here, so nothing in this class reads the value back.
     */
    private long lastScannedTime;
    /**
     * Stays null until setPdfListBeans is called; the getter hands out this same list, not a copy.
     */
    private ArrayList<PDFListBean> pdfListBeans;

    public void setLastScannedTime(long lastScannedTime) {
        this.lastScannedTime = lastScannedTime;
    }

    public ArrayList<PDFListBean> getPdfListBeans() {
        return pdfListBeans;
    }

    public void setPdfListBeans(ArrayList<PDFListBean> pdfListBeans) {
        this.pdfListBeans = pdfListBeans;
    }

    /**
     * One folder that holds PDFs, with the PDFs found in it.
     */
    public static class PDFListBean {
        private String directoryPath;
        private ArrayList<PDFDetails> pdfDetails;

        public String getDirectoryPath() {
            return directoryPath;
        }

        public void setDirectoryPath(String directoryPath) {
            this.directoryPath = directoryPath;
        }

        public ArrayList<PDFDetails> getPdfDetails() {
            return pdfDetails;
        }

        public void setPdfDetails(ArrayList<PDFDetails> pdfDetails) {
            this.pdfDetails = pdfDetails;
        }
    }

    /**
     * One PDF file, identified only by its path.
     */
    public static class PDFDetails {
        private String path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
