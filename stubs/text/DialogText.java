/*
 * Stand-in for the Boku carrier-billing SDK's dialog text, which can't be had: one text of the panel under its key. build
 * makes a request address from the base address, a path and query parameters.
 */
package text;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class DialogText {
    private final String key;
    private final String text;

    public DialogText(String key, String text) {
        this.key = key;
        this.text = text;
    }

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }

    public static String build(String url, Map<String, String> params, String baseUrl)
            throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder(baseUrl).append(url);
        char sep = '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            sep = '&';
        }
        return sb.toString();
    }
}
