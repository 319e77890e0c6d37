package news;

import android.content.Context;
import android.text.TextUtils;

import com.jallaren.antivirus.util.NQSPFManager.EnumJallaRen;
import com.jallaren.antivirus.util.SpfSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timeformat.DateFormats;

/**
 * The security news kept from the server: the titles, descriptions, picture and article
 * addresses are kept under the securitynews keys, each as a JSON array with one entry per item in
 * the server's order. Nothing kept gives no news.
 *
 * The news source is named in the SharedPreferences file "security_news", key "news_source": a
 * URL (http:, https:, file:) or a folder, holding the news as news.json, a JSON array of objects
 * with "title", "desc" (HTML), "img" and "url". The screen's load first keeps what the source
 * gives, waiting for it at most FETCH_WAIT_MS; without a source, or when it fails, the news kept
 * before stays.
 */
public abstract class NewsRepository {
    public static final String PREFS = "security_news";
    public static final String KEY_SOURCE = "news_source";

    /** The news screen has three places for items. */
    static final int SCREEN_SLOTS = 3;
    private static final String FILE = "news.json";
    private static final long FETCH_WAIT_MS = 5000;

    /**
     * The kept items in order; with forScreen, only the first three, the ones the news screen
     * shows, after keeping what the named source gives.
     */
    public static List<NewsItem> loadNews(Context context, boolean forScreen) {
        if (forScreen) {
            refresh(context);
        }
        JSONArray titles = read(context, EnumJallaRen.securitynewstitle);
        JSONArray descriptions = read(context, EnumJallaRen.securitynewsdesc);
        JSONArray images = read(context, EnumJallaRen.securitynewsimgurl);
        JSONArray links = read(context, EnumJallaRen.securitynewsposturl);
        int count = titles.length();
        if (forScreen) {
            count = Math.min(count, SCREEN_SLOTS);
        }
        List<NewsItem> news = new ArrayList<NewsItem>();
        for (int i = 0; i < count; i++) {
            news.add(new NewsItem(entry(titles, i), entry(descriptions, i), entry(images, i),
                    entry(links, i)));
        }
        return news;
    }

    /**
     * Keeps the news the named source gives, off the calling thread (a network read may not run on
     * the main thread); the items whose titles were not kept before are counted as new.
     */
    private static void refresh(Context context) {
        final Context app = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        final String source = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_SOURCE, null);
        if (TextUtils.isEmpty(source)) {
            return;
        }
        Thread worker = new Thread("security-news") {
            @Override
            public void run() {
                try {
                    keep(app, new JSONArray(fetch(source)));
                } catch (IOException e) {
                    // the source could not be read: the kept news stays
                } catch (JSONException e) {
                    // the source gave no news list: the kept news stays
                }
            }
        };
        worker.start();
        try {
            worker.join(FETCH_WAIT_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static String fetch(String source) throws IOException {
        URL url;
        if (source.contains(":")) {
            url = new URL(source.endsWith("/") ? source + FILE : source + "/" + FILE);
        } else {
            url = new File(source, FILE).toURI().toURL();
        }
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout((int) FETCH_WAIT_MS);
        connection.setReadTimeout((int) FETCH_WAIT_MS);
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static synchronized void keep(Context context, JSONArray items) throws JSONException {
        JSONArray keptTitles = read(context, EnumJallaRen.securitynewstitle);
        Set<String> known = new HashSet<String>();
        for (int i = 0; i < keptTitles.length(); i++) {
            known.add(keptTitles.optString(i));
        }
        JSONArray titles = new JSONArray();
        JSONArray descriptions = new JSONArray();
        JSONArray images = new JSONArray();
        JSONArray links = new JSONArray();
        int added = 0;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String title = item.optString("title");
            titles.put(title);
            descriptions.put(item.opt("desc"));
            images.put(item.opt("img"));
            links.put(item.opt("url"));
            if (!known.contains(title)) {
                added++;
            }
        }
        SpfSettings.putString(context, EnumJallaRen.securitynewstitle, titles.toString());
        SpfSettings.putString(context, EnumJallaRen.securitynewsdesc, descriptions.toString());
        SpfSettings.putString(context, EnumJallaRen.securitynewsimgurl, images.toString());
        SpfSettings.putString(context, EnumJallaRen.securitynewsposturl, links.toString());
        if (added > 0) {
            SpfSettings.putInt(context, EnumJallaRen.securitynews_update_num, added);
            SpfSettings.putString(context, EnumJallaRen.securitynews_update_time,
                    DateFormats.currentDate());
        }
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

    private static String entry(JSONArray values, int index) {
        return values.isNull(index) ? null : values.optString(index);
    }
}
