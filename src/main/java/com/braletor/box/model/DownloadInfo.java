package com.braletor.box.model;

/**
 * One row of the download provider: the task's ids, where it downloads from and to, how far it
 * has come and its status (192 running, 193 paused, 200 done, 4xx failed) and control status
 * (0 run, 1 paused by the user).
 */
public class DownloadInfo {
    public String itemId;
    public String title;
    public String uri;
    public long currentBytes;
    public long totalBytes;
    public String filenameHint;
    public String storePath;
    public int status;
    public int controlStatus;

    public int getControlStatus() {
        return controlStatus;
    }

    public void setControlStatus(int controlStatus) {
        this.controlStatus = controlStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCurrentStatus() {
        return status;
    }

    public void setCurrentStatus(int status) {
        this.status = status;
    }

    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNameForUi() {
        return title;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUrl() {
        return uri;
    }

    public void setStorePath(String storePath) {
        this.storePath = storePath;
    }

    public long getDownloadedSize() {
        return currentBytes;
    }

    /** Percent done, 0 while the size is unknown. */
    public int getProgress() {
        if (totalBytes <= 0) {
            return 0;
        }
        return (int) (currentBytes * 100 / totalBytes);
    }

    public boolean isFinished() {
        return status == 200 || (totalBytes > 0 && currentBytes == totalBytes);
    }

    public boolean isRunning() {
        return controlStatus == 0 && status == 192;
    }
}
