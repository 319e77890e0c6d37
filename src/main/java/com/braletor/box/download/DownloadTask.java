/*
 * Downloads one URL on a thread that start() creates, and resumes a partial file by sending a
 * Range header for its current length. The reply code picks the path: 206 appends, 200 rewrites
 * from zero, 416 with bytes on disk counts as finished, and anything else fails. The callback gets
 * onStatusChanged at the start and at the end, and onProgress at most every PROGRESS_INTERVAL_MS
 * and once more when the task is stopped. The owner sets controlStatus, cancelled and
 * currentStatus, and download() also writes currentStatus; canStart reads all three.
 */
package com.braletor.box.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.braletor.box.model.DownloadConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file over HTTP on its own thread, resuming a partly written file with a Range
 * request, and reports the start, the progress and the end (200, or the failing status) to its
 * callback. Statuses: 192 running, 193 waiting for a network, 200 done, 4xx/5xx failed.
 */
public class DownloadTask {
    /**
     * Also the shortest window the speed in onProgress is measured over.
     */
    private static final int PROGRESS_INTERVAL_MS = 500;

    public static int rowId;

    private final Context context;
    private final String title;
    public String uri;
    public String itemId;
    public String storePath;
    private String filenameHint;
    private long currentBytes;
    private long totalBytes;
    private DownloadCallback callback;
    private Thread thread;
    /**
     * Volatile because stop() writes it on the caller's thread while the download thread reads it
     * inside the loop.
     */
    private volatile boolean stopRequested;

    /**
     * True from start() until download()'s finally block, whichever way the download ends.
     */
    public boolean active;
    public boolean cancelled;
    public int controlStatus;
    /**
     * download() sets it to 192 once data flows, 200 on finish, and the failing code on failure.
     * canStart accepts only 190, 192 and 193.
     */
    public int currentStatus;

    public DownloadTask(Context context, String title, String uri, String itemId, String storePath) {
        this.context = context;
        this.title = title;
        this.uri = uri;
        this.itemId = itemId;
        this.storePath = storePath;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public void setStorePath(String storePath) {
        this.storePath = storePath;
    }

    public void setFilenameHint(String filenameHint) {
        this.filenameHint = filenameHint;
    }

    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public String getUrl() {
        return uri;
    }

    public String getNameForUi() {
        return title;
    }

    /**
     * A network is up, it is Wi-Fi or mobile downloads are allowed, and background data is not
     * restricted.
     */
    public boolean isNetworkAllowed(boolean mobileAllowed, boolean restricted) {
        // A restriction refuses even a Wi-Fi connection.
        if (restricted) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        // For example, a connected mobile network with mobileAllowed false gives false, while
        // Wi-Fi gives true whatever mobileAllowed is.
        return info.getType() == ConnectivityManager.TYPE_WIFI || mobileAllowed;
    }

    /** Not paused by the user, not finished or failed, and not already downloading. */
    public synchronized boolean canStart(long now) {
        // For example, currentStatus 193 with controlStatus 0 and a dead or absent thread gives
        // true, while currentStatus 200 gives false.
        return controlStatus == 0 && !cancelled
                && (currentStatus == 190 || currentStatus == 192 || currentStatus == 193)
                && (thread == null || !thread.isAlive());
    }

    public boolean isDue(long now) {
        return canStart(now);
    }

    public synchronized void start() {
        // Calling this while a thread is alive does nothing. Otherwise a fresh Thread is made,
        // because a finished Thread cannot run again. Clearing stopRequested lets a stopped task
        // resume.
        if (thread != null && thread.isAlive()) {
            return;
        }
        stopRequested = false;
        active = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "plix-download");
        thread.start();
    }

    public synchronized void stop() {
        // Only raises the flag. The thread leaves after writing the buffer it is on, and this
        // method does not wait for it.
        stopRequested = true;
    }

    private File targetFile() {
        File path = storePath == null ? null : new File(storePath);
        // A storePath that is not an existing folder, and is not one of the two shared download
        // folders, is taken as the file itself, even when it does not exist yet.
        if (path != null && !path.isDirectory() && !storePath.equals(DownloadService.downloadDir)
                && !storePath.equals(DownloadConfig.downloadDir)) {
            return path;
        }
        // Otherwise storePath (or DownloadService.downloadDir when storePath is null) is the
        // folder. The name comes from the hint, else the URI's last path segment, else "download_"
        // plus itemId.
        String dir = storePath != null ? storePath : DownloadService.downloadDir;
        String name = filenameHint;
        if (name == null) {
            name = Uri.parse(uri).getLastPathSegment();
        }
        if (name == null || name.length() == 0) {
            name = "download_" + itemId;
        }
        return new File(dir, name);
    }

    void download() {
        File target = targetFile();
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Whatever is already on disk is the resume point.
        long done = target.exists() ? target.length() : 0;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            if (done > 0) {
                // For example, 1000 bytes on disk sends "bytes=1000-".
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            boolean append;
            long total;
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                append = true;
                // For example, done 1000 and a content length of 4000 give a total of 5000. An
                // unknown length gives -1.
                total = conn.getContentLengthLong() < 0 ? -1 : done + conn.getContentLengthLong();
            } else if (code == HttpURLConnection.HTTP_OK) {
                append = false;
                // A 200 reply carries the whole file, so writing starts over with append false and
                // the counter back at zero.
                done = 0;
                total = conn.getContentLengthLong();
            } else if (code == 416 && done > 0) {
                // the whole file is already here
                finish(target, done, done);
                return;
            } else {
                // Codes from 400 up are passed on as they are. Any other code, such as 304,
                // becomes 494. The total reported is the field's earlier value.
                fail(code >= 400 ? code : 494, target, done, totalBytes);
                return;
            }
            currentBytes = done;
            // An unknown total is stored as 0.
            totalBytes = total > 0 ? total : 0;
            currentStatus = 192;
            // Works from a local copy, so a setCallback on another thread cannot swap the callback
            // between the null check and the call.
            DownloadCallback cb = callback;
            if (cb != null) {
                cb.onStatusChanged(itemId, title, uri, 192, 0, done, totalBytes, target.getPath(), target.getName());
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(target, append);
            try {
                byte[] buffer = new byte[8192];
                long lastReport = System.currentTimeMillis();
                long bytesSinceReport = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    currentBytes += n;
                    bytesSinceReport += n;
                    // The flag is checked after the write, so every byte read is on disk and
                    // counted, and the next start resumes from there.
                    if (stopRequested) {
                        break;
                    }
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        // Kilobytes per second over the window. For example, 600000 bytes in 500
                        // ms gives 600000*1000/500/1024 = 1171. The divisor is at least
                        // PROGRESS_INTERVAL_MS, so it is never zero.
                        int speed = (int) (bytesSinceReport * 1000 / (now - lastReport) / 1024);
                        cb = callback;
                        if (cb != null) {
                            cb.onProgress(itemId, title, uri, 192, speed, currentBytes, totalBytes);
                        }
                        lastReport = now;
                        bytesSinceReport = 0;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // A stopped download reports its bytes once, with speed 0, and leaves currentStatus as
            // it was instead of finishing.
            if (stopRequested) {
                cb = callback;
                if (cb != null) {
                    cb.onProgress(itemId, title, uri, currentStatus, 0, currentBytes, totalBytes);
                }
                return;
            }
            // With an unknown total (0), the bytes written become the total. For example, 3000
            // written gives 3000/3000.
            finish(target, currentBytes, totalBytes > 0 ? totalBytes : currentBytes);
        } catch (IOException e) {
            // Any connect, read, write or 20-second timeout error ends as 495, with the bytes
            // counted so far.
            fail(495, target, currentBytes, totalBytes);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            active = false;
        }
    }

    private void finish(File target, long done, long total) {
        currentBytes = done;
        totalBytes = total;
        currentStatus = 200;
        DownloadCallback cb = callback;
        if (cb != null) {
            cb.onStatusChanged(itemId, title, uri, 200, 0, done, total, target.getPath(), target.getName());
        }
    }

    private void fail(int status, File target, long done, long total) {
        // Unlike finish, this changes only the status; currentBytes and totalBytes stay as they
        // were.
        currentStatus = status;
        DownloadCallback cb = callback;
        if (cb != null) {
            cb.onStatusChanged(itemId, title, uri, status, 0, done, total, target.getPath(), target.getName());
        }
    }
}
