/*
 * Runs one download of one URL through its own KCDownloadEngine. The constructor picks the
 * destination file and a KCDownloadRecord named after the URL's last path segment. startDownload
 * begins a three-thread download and relays engine events to a DownloadCallback. The engine is
 * shut down once the download completes, fails or cannot start.
 */
package com.evlalor.jianzhi.upgrade;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.evlalor.framework.dowmload.manager.DownloadCallback;
import com.evlalor.framework.dowmload.record.KCDownloadRecord;
import com.kercer.kercore.debug.KCLog;
import com.kercer.kernet.download.KCDownloadEngine;
import com.kercer.kernet.download.KCDownloadListener;
import com.kercer.kernet.download.KCDownloadTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URISyntaxException;

/**
 * 下载管理
 */
public class DekDownloadRequest {
    private KCDownloadEngine download;
    private String mUrl;
    /**
     * Default target folder on external storage, used only by the two-argument constructor.
     */
    private final String DOWNLOAD_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/EvlaLorDownload/";// 下载位置
    private final int mThreadCount = 3;// 下载线程数
    /**
     * Filled from the listener with the total and downloaded sizes; startDownload sets its path.
     */
    private KCDownloadRecord mRecordEntity;
    String mRecordName;
    private KCDownloadTask mDownloadTask;

    private String destFilePath;    //store the destination path of the file to be downloaded.

    private DownloadCallback callback;

    private Context mContext;




    private boolean downloadMobile = false;

    public DekDownloadRequest(Context context, String url) {
        mUrl = url;
        mContext = context;
        download = new KCDownloadEngine("evlalor", mThreadCount);
        mRecordEntity = new KCDownloadRecord(url);
        // Takes the text after the last slash, e.g. "a/b/x.dek" gives "x.dek".
        mRecordName = url.substring(url.lastIndexOf("/") + 1);
        mRecordEntity.setRecordName(mRecordName);
        File file = new File(DOWNLOAD_PATH);
        // Creates the folder when it is missing; an existing folder is only logged.
        if (!file.exists() && !file.isDirectory()) {
            file.mkdir();// 如果外存卡下没有该文件夹则新建
        } else {
            Log.d("download", "文件夹已存在");
        }
        destFilePath = DOWNLOAD_PATH + mRecordName;
        KCLog.d("destFilePath" + destFilePath);
    }

    public DekDownloadRequest(Context context, String url, String destPath) {
        mUrl = url;
        mContext = context;
        download = new KCDownloadEngine("evlalor", mThreadCount);
        mRecordName = url.substring(url.lastIndexOf("/") + 1);
        mRecordEntity = new KCDownloadRecord(url);
        mRecordEntity.setRecordName(mRecordName);
        // Used by UpgradeDek to download straight into its resource root; unlike the other
        // constructor, this one creates no folder.
        destFilePath = destPath;
    }


    public void startDownload(DownloadCallback downloadCallback) {
        // Stored before the start so listener events fired while startDownload runs can already
        // reach it.
        this.callback = downloadCallback;
        mRecordEntity.setRecordPath(destFilePath);
        try {

            mDownloadTask = download.startDownload(mUrl, destFilePath, new KCDownloadListener() {
                @Override
                public void onPrepare() {
                    if (callback != null) {
                        callback.startDownload();
                    }
                }

                @Override
                public void onReceiveFileLength(long downloadedBytes, long fileLength) {

                    // The record keeps the total length reported by the engine before progress
                    // events arrive.
                    mRecordEntity.setRecordSize(fileLength);
                }

                @Override
                public void onProgressUpdate(long downloadedBytes,
                                             long fileLength, int downloadSpeed) {

                    mRecordEntity.setDownloadSize(downloadedBytes);

                    mRecordEntity.setRecordSize(fileLength);

                    if (callback != null) {
                        callback.onProgressUpdate(downloadedBytes, fileLength, downloadSpeed);
                    }
                }


                @Override
                public void onComplete(long downloadedBytes, long fileLength,
                                       int totalTimeInSeconds) {
                    if (callback != null) {
                        callback.downloadSuccess();
                    }
                    // The callback hears the outcome before shutdown; the engine is created once
                    // per instance and is not recreated afterwards.
                    stop();

                }

                @Override
                public void onError(long downloadedLength, Throwable error) {
                    if (callback != null) {
                        callback.onError(downloadedLength, error);
                    }
                    stop();

                }

            }, true, true);
        } catch (FileNotFoundException e) {
            // Setup failures go to the same onError path as runtime errors, with 0 bytes
            // downloaded.
            e.printStackTrace();
            if (callback != null) {
                callback.onError(0, e);
            }
            stop();
        } catch (URISyntaxException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(0, e);
            }
            stop();
        }
    }


    /**
     * Called from every terminal path of startDownload, and open to callers to abort.
     */
    public void stop() {

        if (download != null) {
            download.shutdown();
        }
    }


    /**
     * 3G或者其他网络环境下是否也需要进行下载
     *
     * @param onMobileEnv
     */
    public void downloadFileOnMobileEnv(boolean onMobileEnv) {

        downloadMobile = onMobileEnv;
    }


}
