package com.jallaren.antivirus.util;

import android.content.Context;

/**
 * The store NQSPFManager opens for each file name. It is also seen as SharedPrefs and as
 * PrefStore of the file's key enum.
 */
public class PreferenceStore extends SharedPrefs {
    public PreferenceStore(Context context, String fileName) {
        super(context, fileName);
    }
}
