/*
 * Stand-in for the Boku billing SDK's wrapper of the screen's own page actions, which can't be had. createMessageData
 * makes the texts of a page with one message and an OK button.
 */
package com.jallaren.billing.boku.sdk.action;

import java.util.HashMap;
import java.util.Map;

public class ActionWrapper extends ClientAction {
    /** A page action of the screen. */
    public interface Action {
        void run(ActionContext context);
    }

    private final Action action;

    public ActionWrapper(Action action) {
        this.action = action;
    }

    @Override
    public boolean execute(ActionContext context) {
        action.run(context);
        return false;
    }

    public static Map createMessageData(String message) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("DIALOG_MESSAGE", message);
        data.put("BUTTON_POSITIVE", "OK");
        return data;
    }
}
