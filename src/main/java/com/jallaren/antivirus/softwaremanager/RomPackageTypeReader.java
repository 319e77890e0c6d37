package com.jallaren.antivirus.softwaremanager;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

/**
 * Reads the system-app type table: the serialized list of {@link RomPackageTypeInfo} kept in the
 * app's files as "rom_package_types". Without it (or when it cannot be read) the table is empty
 * and every app is classed by its name alone.
 */
public class RomPackageTypeReader {
    static final String FILE_NAME = "rom_package_types";

    private final Context context;

    public RomPackageTypeReader(Context context) {
        this.context = context;
    }

    public ArrayList<RomPackageTypeInfo> loadTypes() {
        ArrayList<RomPackageTypeInfo> types = new ArrayList<RomPackageTypeInfo>();
        File file = context.getFileStreamPath(FILE_NAME);
        if (!file.isFile()) {
            return types;
        }
        ObjectInputStream in = null;
        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream(file);
            in = new ObjectInputStream(fileIn);
            for (Object entry : (ArrayList<?>) in.readObject()) {
                if (entry instanceof RomPackageTypeInfo
                        && ((RomPackageTypeInfo) entry).PackageName != null) {
                    types.add((RomPackageTypeInfo) entry);
                }
            }
        } catch (Exception e) {
            types.clear();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            } else if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (Exception e) {
                }
            }
        }
        return types;
    }
}
