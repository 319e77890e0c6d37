package com.jallaren.antivirus.cloud.model;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The verdicts kept from earlier cloud scans: a serialized list of {@link CloudAppInfo} in the
 * app's files as "cloud_records". Without that file (or when it cannot be read) there are none.
 */
public abstract class CloudRecordStore {
    static final String FILE_NAME = "cloud_records";

    public static List<CloudAppInfo> loadRecords(Context context) {
        List<CloudAppInfo> records = new ArrayList<CloudAppInfo>();
        File file = context.getFileStreamPath(FILE_NAME);
        if (!file.isFile()) {
            return records;
        }
        ObjectInputStream in = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            in = new ObjectInputStream(fis);
            for (Object entry : (List<?>) in.readObject()) {
                if (entry instanceof CloudAppInfo && ((CloudAppInfo) entry).getFileName() != null) {
                    records.add((CloudAppInfo) entry);
                }
            }
        } catch (Exception e) {
            records.clear();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
        return records;
    }
}
