package com.jallaren.antivirus.scan.virusforecast;

import android.content.Context;
import android.text.TextUtils;

import com.jallaren.antivirus.util.NQSPFManager.EnumJallaRen;
import com.jallaren.antivirus.util.SpfSettings;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The virus forecasts kept from the server: names, levels, aliases, descriptions, dates and page
 * addresses are kept under the virusforecast keys, each as a JSON array with one entry per
 * forecast in the server's order. Nothing kept gives no forecast.
 */
abstract class VirusForecastLoader {
    /** The forecast screen has three places. */
    static final int SCREEN_SLOTS = 3;

    /** The first three kept forecasts, the ones the screen shows. */
    static List<VirusForecastItem> loadForecasts(Context context) {
        JSONArray names = read(context, EnumJallaRen.virusforecastname);
        JSONArray aliases = read(context, EnumJallaRen.virusforecastalias);
        JSONArray levels = read(context, EnumJallaRen.virusforecastlevel);
        JSONArray descriptions = read(context, EnumJallaRen.virusforecastdesc);
        JSONArray dates = read(context, EnumJallaRen.virusforecastdate);
        JSONArray urls = read(context, EnumJallaRen.virusforecastwapurl);
        int count = Math.min(names.length(), SCREEN_SLOTS);
        List<VirusForecastItem> forecasts = new ArrayList<VirusForecastItem>();
        for (int i = 0; i < count; i++) {
            forecasts.add(new VirusForecastItem(entry(names, i), entry(aliases, i),
                    entry(levels, i), entry(descriptions, i), entry(dates, i), entry(urls, i)));
        }
        return forecasts;
    }

    private static JSONArray read(Context context, EnumJallaRen key) {
        String value = SpfSettings.getStringOr(context, key, "");
        if (!TextUtils.isEmpty(value)) {
            try {
                return new JSONArray(value);
            } catch (JSONException e) {
                // an unreadable value counts as nothing kept
            }
        }
        return new JSONArray();
    }

    /** A missing entry reads as "", since the screen trims the date and searches the address. */
    private static String entry(JSONArray values, int index) {
        return values.isNull(index) ? "" : values.optString(index);
    }
}
