package com.jallaren.antivirus.antiharass.util;

import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.antiharass.controler.AntiharassController;
import com.jallaren.antivirus.antiharass.model.BlackWhiteList;

/**
 * Keeps a number off both lists at once, and tells the open list screens that the lists changed.
 */
public final class BlackWhiteChecker {

    private BlackWhiteChecker() {
    }

    /**
     * Before the item goes on the list of the given type (AntiharassController.TYPE_BLACK or
     * TYPE_WHITE): when its number is on the other list, takes it off there and returns true, so
     * the caller can say that the number moved. Adding the item stays the caller's.
     */
    public static boolean checkConflict(BlackWhiteList item, int type,
            AntiharassController controller) {
        int otherType = type == AntiharassController.TYPE_BLACK ? AntiharassController.TYPE_WHITE
                : AntiharassController.TYPE_BLACK;
        return controller.removeFromBlackWhiteList(item.getNumber(), otherType) > 0;
    }

    /** checkConflict for callers that don't report the move. */
    public static void check(BlackWhiteList item, int type, AntiharassController controller) {
        checkConflict(item, type, controller);
    }

    /**
     * Sends the action ("com.jallaren.antiharass.insert", ".delete" or ".refresh") to this app's
     * own receivers only.
     */
    public static void sendBroadcast(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
