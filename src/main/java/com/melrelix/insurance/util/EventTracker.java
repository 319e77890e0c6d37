/*
 * Records usage events and page visits by writing debug lines through Logger under TAG. Every
 * public method ends in one of three sinks: onEvent for named events, and onResume or onPause for
 * page start and end. Event names are the string constants below, written exactly as given. Page
 * names are the activity's simple class name. Nothing keeps state between calls or pairs a start
 * with its end, so each call writes one line on its own.
 */
package com.melrelix.insurance.util;

import android.app.Activity;
import android.content.Context;

/**
 * The insurance screens' usage events: the page and event names they report. No analytics
 * service is linked into this build, so each event is written to the log under the tag
 * "EventTracker", as "event NAME", "page start NAME", "page end NAME".
 */
public final class EventTracker {
    /**
     * Every line this class writes goes under this tag, so filtering the log by it shows only
     * tracking output.
     */
    static final String TAG = "EventTracker";

    /**
     * Callers pass these as the event argument and the value is logged verbatim after "event ":
     * onEvent(ctx, PAY) writes "event pay". Renaming a value changes what appears in the log, not
     * any behaviour.
     */
    public static final String BIND_EMAIL = "bind_email";
    public static final String BIND_EMAIL_SUBMIT = "bind_email_submit";
    public static final String CLAIM_FIND_SERVICE = "claim_find_service";
    public static final String CLAIM_REPORT = "claim_report";
    public static final String CLAIM_STEP_FOUR = "claim_step_four";
    public static final String CLAIM_STEP_ONE = "claim_step_one";
    public static final String CLAIM_STEP_THREE = "claim_step_three";
    public static final String CLAIM_STEP_TWO = "claim_step_two";
    public static final String CLICK_CUSTOMER_SERVICE = "click_customer_service";
    public static final String CONFIRM_DIALOG = "confirm_dialog";
    public static final String CONFIRM_DIALOG_CANCEL = "confirm_dialog_cancel";
    public static final String CONFIRM_DIALOG_CONFIRM = "confirm_dialog_confirm";
    public static final String CREATE_POLICY_FAILED = "create_policy_failed";
    public static final String CREATE_POLICY_SUCCEEDED = "create_policy_succeeded";
    public static final String EVENT_BIND_EMAIL = "event_bind_email";
    public static final String EVENT_DETAIL_ALTERNATE = "event_detail_alternate";
    public static final String EVENT_HELP = "event_help";
    public static final String EVENT_MANUAL_PAY = "event_manual_pay";
    public static final String EVENT_POLICY_DETAIL = "event_policy_detail";
    public static final String EVENT_PRIMARY_ACTION = "event_primary_action";
    public static final String EVENT_PROVISIONS = "event_provisions";
    public static final String EVENT_RENEW_DETAIL = "event_renew_detail";
    public static final String EVENT_SECONDARY_ACTION = "event_secondary_action";
    public static final String EVENT_SHOW_CASE = "event_show_case";
    public static final String FIND_SERVICE = "find_service";
    public static final String FIND_SERVICE_SUBMIT = "find_service_submit";
    public static final String FIRST_TAB = "first_tab";
    public static final String FOURTH_TAB = "fourth_tab";
    public static final String INFO_MODIFY = "info_modify";
    public static final String PAGE_MULTI_CHARGES = "page_multi_charges";
    public static final String PAY = "pay";
    public static final String PENDING_BUY_LOADED = "pending_buy_loaded";
    public static final String POLICY_BACK_HOME = "policy_back_home";
    public static final String POLICY_LOADED = "policy_loaded";
    public static final String POLICY_RETRY = "policy_retry";
    public static final String PROVISIONS = "provisions";
    public static final String RENEW_POLICY = "renew_policy";
    public static final String SECOND_TAB = "second_tab";
    public static final String SMS_REG_SEND_CLICK = "sms_reg_send_click";
    public static final String SMS_REG_SHOW = "sms_reg_show";
    public static final String START_CLAIM_CLICK = "start_claim_click";
    public static final String START_LINK_CLICK = "start_link_click";
    public static final String START_PAGE_ONE = "start_page_one";
    public static final String START_PAGE_THREE = "start_page_three";
    public static final String START_PAGE_TWO = "start_page_two";
    public static final String START_PENDING_BUY = "start_pending_buy";
    public static final String START_POLICY_LOADED = "start_policy_loaded";
    public static final String START_SHOW_CASE_CLICK = "start_show_case_click";
    public static final String THIRD_TAB = "third_tab";
    public static final String VIEW_PROVISIONS = "view_provisions";

    private EventTracker() {
    }

    /**
     * The one sink for named events: trackEvent and track only delegate here, so changing the
     * format here changes all three.
     */
    public static void onEvent(Context context, String event) {
        Logger.d(TAG, "event " + event);
    }

    public static void trackEvent(Context context, String event) {
        onEvent(context, event);
    }

    public static void track(Context context, String event) {
        onEvent(context, event);
    }

    /**
     * The page name is the runtime class's simple name. An activity of class PayActivity logs
     * "page start PayActivity". A null activity throws NullPointerException when the name is read.
     */
    public static void onResume(Activity activity) {
        Logger.d(TAG, "page start " + activity.getClass().getSimpleName());
    }

    /**
     * Mirrors onResume with "page end". No check is made that a matching start was logged.
     */
    public static void onPause(Activity activity) {
        Logger.d(TAG, "page end " + activity.getClass().getSimpleName());
    }

    /**
     * trackPageStart and startSession are aliases of onResume. trackPageEnd and endSession are
     * aliases of onPause. Their lines are therefore indistinguishable in the log.
     */
    public static void trackPageStart(Activity activity) {
        onResume(activity);
    }

    public static void trackPageEnd(Activity activity) {
        onPause(activity);
    }

    public static void startSession(Activity activity) {
        onResume(activity);
    }

    public static void endSession(Activity activity) {
        onPause(activity);
    }
}
