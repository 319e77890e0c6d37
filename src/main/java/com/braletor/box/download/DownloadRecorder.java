package com.braletor.box.download;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the download service's task reports, one a line, in the app's files folder.
 */
class DownloadRecorder {
    static final String FILE_NAME = "plix_download_records.txt";

    synchronized void record(String report, Context context) throws IOException {
        FileOutputStream out = context.openFileOutput(FILE_NAME, Context.MODE_APPEND);
        try {
            out.write((report + "\n").getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
