/*
 * Restores the PDF list that the directory scan saved as JSON in "fileslist.txt", reading the file
 * only once per ViewModel instance.
 */
package com.kp.pdfreadutil.utils;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;

import com.google.gson.Gson;
import com.kp.pdfreadutil.beans.PDFDataBean;

public class FileListFromFileViewModel extends ViewModel {
    private MutableLiveData<PDFDataBean> liveData;

    public LiveData<PDFDataBean> loadFileList(Context context) {
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            // readText returns "" when the file is missing, and Gson gives null for empty input,
            // so observers can receive a null value before any scan has been saved.
            String data = FileStorage.readText(context, "fileslist.txt");
            PDFDataBean pdfDataBean = new Gson().fromJson(data,PDFDataBean.class);
            liveData.setValue(pdfDataBean);
        }
        return liveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        DebugLog.logDebug("FileListFromFileViewModel on cleared called");
    }
}
