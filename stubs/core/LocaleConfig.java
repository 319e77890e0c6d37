/*
 * Stand-in for the Boku carrier-billing SDK's panel texts, which can't be had: the texts of the error and default result
 * dialogs (English only).
 */
package core;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import text.DialogText;

public class LocaleConfig {
    private final Locale locale;

    public LocaleConfig(Locale locale) {
        this.locale = locale;
    }

    public Map getErrorTexts() {
        return texts("Payment Error", "The payment could not be made. You have not been charged.");
    }

    public Map getDefaultTexts() {
        return texts("Payment", "Please wait.");
    }

    private static Map texts(String header, String body) {
        Map<String, DialogText> texts = new HashMap<String, DialogText>();
        texts.put("DIALOG_HEADER", new DialogText("DIALOG_HEADER", header));
        texts.put("DIALOG_BODY", new DialogText("DIALOG_BODY", body));
        texts.put("DIALOG_BUTTON1", new DialogText("DIALOG_BUTTON1", "OK"));
        return texts;
    }
}
