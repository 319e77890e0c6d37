/*
 * Stand-in for the Boku carrier-billing SDK's panel configuration from the Boku server, which can't be had: its options,
 * parameters, steps, texts and SMS settings.
 */
package data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TransactionResponse {
    private final Map<String, String> options = new HashMap<String, String>();
    private final Map<String, String> parameters = new HashMap<String, String>();
    private final ArrayList items = new ArrayList();
    private final Map texts = new HashMap();
    private final Map smsConfig = new HashMap();

    public String getOption(String name) {
        return options.get(name);
    }

    public String getParameter(String name) {
        return parameters.get(name);
    }

    public ArrayList getItems() {
        return items;
    }

    public Map getTexts() {
        return texts;
    }

    public Map getSmsConfig() {
        return smsConfig;
    }
}
