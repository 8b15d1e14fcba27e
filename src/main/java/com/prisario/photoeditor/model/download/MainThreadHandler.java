/*
 * Runs on the main looper, so each download callback reaches its listener on the UI thread
 * whatever thread posted it.
 */
package com.prisario.photoeditor.model.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MainThreadHandler extends Handler {
    MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // The cases match the what codes DownloadMessage sets; the listener is read now, so one
        // set or cleared after posting is the one called or skipped.
        switch (msg.what) {
            case 1 :
                DownloadMessage data2 = (DownloadMessage) msg.obj;
                if (data2.listener != null)
                    data2.listener.onDownloadStart(data2.url);
                break;
            case 2 :
                DownloadMessage data = (DownloadMessage) msg.obj;
                if (data.listener != null)
                    data.listener.onDownloadProgress(data.url, data.currentSize, data.totalSize);
                break;
            case 3 :
                DownloadMessage data1 = (DownloadMessage) msg.obj;
                if (data1.listener != null)
                    data1.listener.onDownloadEnd(data1.url, data1.succeed);
                break;
        }
    }
}
