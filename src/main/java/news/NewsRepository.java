package news;

import android.content.Context;
import android.text.TextUtils;

import com.jallaren.antivirus.util.NQSPFManager.EnumJallaRen;
import com.jallaren.antivirus.util.SpfSettings;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The security news kept from the server: the titles, descriptions, picture and article
 * addresses are kept under the securitynews keys, each as a JSON array with one entry per item in
 * the server's order. Nothing kept gives no news.
 */
public abstract class NewsRepository {
    /** The news screen has three places for items. */
    static final int SCREEN_SLOTS = 3;

    /**
     * The kept items in order; with forScreen, only the first three, the ones the news screen
     * shows.
     */
    public static List<NewsItem> loadNews(Context context, boolean forScreen) {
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
