/*
 * Holds one download's details. The URL is set at construction, and name, path, total size and
 * downloaded size are filled in through setters.
 */
package com.evlalor.framework.dowmload.record;

/**
 * What is known about one download: its URL, name, destination and sizes.
 */
public class KCDownloadRecord {

    /**
     * Final, so a record stays tied to the URL it was made for.
     */
    private final String url;
    private String recordName;
    private String recordPath;
    private long recordSize;
    private long downloadSize;

    public KCDownloadRecord(String url) {
        this.url = url;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public void setRecordSize(long recordSize) {
        this.recordSize = recordSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }
}
