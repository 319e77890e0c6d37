package com.jallaren.antivirus.protection;

import android.content.Context;

import app.galnevia.GalneVia;

/**
 * Keeps the account protection lists in step with what is installed: an app scanned as it is
 * installed is marked installed (1) in every list that holds it, a removed one is marked not
 * installed (0).
 */
public abstract class ProtectionRecorder {

    public static void record(Context context, String packageName, int installed) {
        GalneVia.getInstance(context).updateInstalled(packageName, installed);
    }
}
