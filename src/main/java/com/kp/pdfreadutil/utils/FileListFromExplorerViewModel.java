package com.kp.pdfreadutil.utils;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;
import com.kp.pdfreadutil.beans.PDFDataBean;

import java.io.File;
import java.util.ArrayList;

/**
 * Scans external storage for PDFs, publishes the result and caches it as JSON in "fileslist.txt",
 * which FileListFromFileViewModel reads.
 */
public class FileListFromExplorerViewModel extends ViewModel {
    private MutableLiveData<PDFDataBean> liveData;
    /**
     * This list lives as long as the ViewModel and is emptied at the start of each loadFileList
     * call, so a later scan does not add to the entries from an earlier one.
     */
    private ArrayList<PDFDataBean.PDFListBean> foundDirectories = new ArrayList<>();

    public LiveData<PDFDataBean> loadFileList(final Context context) {
        if (liveData == null) {
            liveData = new MutableLiveData<>();
        }
        // The recursive scan runs on a thread of its own; postValue hands its result to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One scan at a time: scanDirectory fills the shared foundDirectories.
                synchronized (FileListFromExplorerViewModel.this) {
                    foundDirectories = new ArrayList<>();
                    // PDFs lying directly in the root get a section of their own, like any folder's.
                    File root = Environment.getExternalStorageDirectory();
                    ArrayList<PDFDataBean.PDFDetails> rootFiles = scanDirectory(root);
                    if (rootFiles.size() > 0) {
                        PDFDataBean.PDFListBean pdfListBean = new PDFDataBean.PDFListBean();
                        pdfListBean.setDirectoryPath(root.getAbsolutePath());
                        pdfListBean.setPdfDetails(rootFiles);
                        foundDirectories.add(pdfListBean);
                    }
                    PDFDataBean pdfDataBean = new PDFDataBean();
                    pdfDataBean.setLastScannedTime(System.currentTimeMillis());
                    pdfDataBean.setPdfListBeans(foundDirectories);
                    liveData.postValue(pdfDataBean);
                    FileStorage.writeBytes(context,new Gson().toJson(pdfDataBean).getBytes(),"fileslist.txt");
                }
            }
        }).start();
        return liveData;
    }

    // Recursively collects PDF files; directories containing PDFs are added to foundDirectories
    private ArrayList<PDFDataBean.PDFDetails> scanDirectory(File directory) {
        // listFiles returns null for unreadable directories, which are treated as empty. A
        // subdirectory is added before its parent, and only if PDFs sit directly inside it.
        File[] files = directory.listFiles();
        ArrayList<PDFDataBean.PDFDetails> foundFiles = new ArrayList<>();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    ArrayList<PDFDataBean.PDFDetails> tempFileList = scanDirectory(files[i]);
                    if (tempFileList.size() > 0) {
                        PDFDataBean.PDFListBean pdfListBean = new PDFDataBean.PDFListBean();
                        pdfListBean.setDirectoryPath(files[i].getAbsolutePath());
                        pdfListBean.setPdfDetails(tempFileList);
                        foundDirectories.add(pdfListBean);
                    }
                } else {
                    // Case-insensitive match, so a file ending in ".PDF" is found too.
                    if (files[i].getName().toLowerCase().endsWith(".pdf")) {
                        PDFDataBean.PDFDetails pdfDetails = new PDFDataBean.PDFDetails();
                        pdfDetails.setPath(files[i].getAbsolutePath());
                        foundFiles.add(pdfDetails);
                    }
                }
            }
        }
        return foundFiles;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        DebugLog.logDebug("FileListFromExplorerViewModel on cleared called ");
    }
}
