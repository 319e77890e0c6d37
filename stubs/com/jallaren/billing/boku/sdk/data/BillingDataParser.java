/*
 * Stand-in for the Boku billing SDK's reader of billing data, which can't be had. It reads JSON of the form
 * {"messages":{KEY:text,...},"dialogs":[{"messages":{...},"smsNumber":"...","smsText":"..."},...]}:
 * the top messages are the first page's (index -1), each dialog is a page with its own messages
 * (keys as in BillingData.ClientMessageKey).
 */
package com.jallaren.billing.boku.sdk.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BillingDataParser {
    public static BillingData parse(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        BillingData data = new BillingData();
        data.putMap(-1, messages(root.getJSONObject("messages")));
        JSONArray dialogs = root.getJSONArray("dialogs");
        for (int i = 0; i < dialogs.length(); i++) {
            JSONObject dialog = dialogs.getJSONObject(i);
            data.putMap(i, messages(dialog.getJSONObject("messages")));
            data.putDialog(i, new BillingDialogInfo(dialog.optString("smsNumber"), dialog.optString("smsText")));
        }
        return data;
    }

    private static Map messages(JSONObject object) throws JSONException {
        Map<String, String> map = new HashMap<String, String>();
        for (Iterator<String> keys = object.keys(); keys.hasNext();) {
            String key = keys.next();
            map.put(key, object.getString(key));
        }
        return map;
    }
}
