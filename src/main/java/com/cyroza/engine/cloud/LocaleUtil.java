/*
 * Reports the language code of the app's first configured locale, such as "en", using the shared
 * application context.
 */
package com.cyroza.engine.cloud;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.cyroza.engine.app.AppContextHolder;

import java.util.Locale;

/**
 * 
 * Local language tools class
 *
 */
public final class LocaleUtil {

    /**
     * 
     * Read local language
     * @return language of string
     */
    public static String getLanguageCode() {
        // Stays null when there is no context, resources, configuration or locale.
        String mLanguage = null;
        Context context = AppContextHolder.getContext();
        if (context != null) {
            Resources r = context.getResources();
            Locale locale = null;
            Configuration configuration;
            if (r != null && (configuration = r.getConfiguration()) != null) {
                // Only the first entry of the locale list is used, so secondary languages are
                // ignored.
                locale = configuration.getLocales().get(0);
            }
            if (locale != null) {
                mLanguage = locale.getLanguage();
            }
        }
        return mLanguage;
    }
}
