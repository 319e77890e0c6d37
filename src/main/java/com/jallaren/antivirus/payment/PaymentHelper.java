package com.jallaren.antivirus.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.MemberActivity;

import app.core.MemberPrefs;

/**
 * The member gate of paid tools: members may use them; others are shown the member screen, the
 * way to the subscriptions.
 */
public class PaymentHelper {

    public static boolean hasAccess(Context context) {
        return MemberPrefs.isMember(context);
    }

    public static void requestAccess(Activity activity) {
        activity.startActivity(new Intent(activity, MemberActivity.class));
    }
}
