package com.jallaren.antivirus.trafficmonitor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.payment.TrafficAdjustSmsQueryService;
import com.jallaren.antivirus.trafficmonitor.DataPlanUtil;
import com.jallaren.antivirus.trafficmonitor.DialogCallback;
import com.jallaren.antivirus.trafficmonitor.RootChecker;
import com.jallaren.antivirus.trafficmonitor.TrafficUtils;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumTrafficStats;
import com.jallaren.antivirus.util.PrefStore;
import com.melrelix.antivirus20.R;

/**
 * The data plan prompt: the monthly limit and the used traffic of this period in megabytes, the
 * billing day, and the carrier's number and text for a traffic query by SMS. OK saves them and
 * reports id 10; the query button saves them too and sends the query. Either way the callback then
 * gets "finish".
 */
public final class TrafficLimitPrompt {
    /** The result id of a saved plan. */
    public static final int RESULT_SAVED = 10;
    public static final int RESULT_CLOSED = 0;

    /** A prompt asked for while its activity could not show it; the next resume shows it. */
    private static boolean pending = false;

    private TrafficLimitPrompt() {
    }

    /** True once after a prompt could not be shown. */
    public static synchronized boolean shouldShow() {
        boolean show = pending;
        pending = false;
        return show;
    }

    public static void show(Context context, Activity owner, final DialogCallback callback) {
        if (owner == null || owner.isFinishing()) {
            synchronized (TrafficLimitPrompt.class) {
                pending = true;
            }
            return;
        }
        // A tab's activity has no window of its own to show a dialog in; its host has.
        Activity host = owner.getParent() != null ? owner.getParent() : owner;
        final Context appContext = context.getApplicationContext();
        @SuppressWarnings("unchecked")
        final PrefStore<EnumTrafficStats> prefs = NQSPFManager.getInstance(appContext).trafficStatsPrefs;
        prefs.put(EnumTrafficStats.traffic_adjust_firstrun, Boolean.FALSE);

        LinearLayout form = new LinearLayout(host);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(24, 16, 24, 0);
        final EditText limitField = addField(form, R.string.traffic_meter_month_limit_tv,
                RootChecker.getTrafficLimit(appContext) / 1024 / 1024, true);
        final EditText dayField = addField(form, R.string.traffic_billing_day,
                DataPlanUtil.getBillingDay(appContext), false);
        DataPlanUtil.TrafficUsage usage = TrafficUtils.getUsage(appContext);
        final EditText usedField = addField(form, R.string.traffic_used_in_this_month,
                (usage.received + usage.sent) / 1024 / 1024, true);
        final String shownUsed = usedField.getText().toString();
        final EditText numberField = addField(form, R.string.traffic_adjust_query_number,
                prefs.getString(EnumTrafficStats.traffic_adjust_number_set_by_user, ""), InputType.TYPE_CLASS_PHONE);
        final EditText contentField = addField(form, R.string.traffic_adjust_query_content,
                prefs.getString(EnumTrafficStats.traffic_adjust_content_set_by_user, ""), InputType.TYPE_CLASS_TEXT);

        final boolean[] saved = {false};
        final AlertDialog dialog = new AlertDialog.Builder(host)
                .setTitle(R.string.traffic_meter_manual)
                .setView(form)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        save(appContext, prefs, limitField.getText().toString(),
                                dayField.getText().toString(), changed(usedField, shownUsed));
                        saveQuery(prefs, numberField, contentField);
                        saved[0] = true;
                    }
                })
                .setNeutralButton(R.string.traffic_adjust_query, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        save(appContext, prefs, limitField.getText().toString(),
                                dayField.getText().toString(), changed(usedField, shownUsed));
                        saveQuery(prefs, numberField, contentField);
                        saved[0] = true;
                        appContext.startService(queryIntent(appContext, false));
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (callback != null) {
                    callback.onDialogResult(saved[0] ? RESULT_SAVED : RESULT_CLOSED, (Dialog) d, "finish");
                }
            }
        });
        dialog.show();
    }

    /**
     * Saves what was entered: the limit and the used traffic in megabytes, the billing day 1 to
     * 31. A field left empty or not a number keeps its value, and so does the used traffic when
     * usedMb is null (left as shown).
     */
    static void save(Context context, PrefStore<EnumTrafficStats> prefs, String limitMb, String billingDay,
            String usedMb) {
        double limit = parse(limitMb);
        if (limit >= 0) {
            prefs.put(EnumTrafficStats.traffic_limit, Long.valueOf((long) (limit * 1024 * 1024)));
            prefs.put(EnumTrafficStats.traffic_adjust_limit_been_set, Boolean.TRUE);
        }
        double day = parse(billingDay);
        if (day >= 1) {
            prefs.put(EnumTrafficStats.balance_day, Integer.valueOf((int) Math.min(day, 31)));
        }
        double used = parse(usedMb);
        if (used >= 0) {
            TrafficUtils.setUsage(context, (long) (used * 1024 * 1024));
        }
    }

    /**
     * Starts the carrier query with the saved number and text; the reply is matched by the sender
     * being that number.
     */
    public static Intent queryIntent(Context context, boolean background) {
        @SuppressWarnings("unchecked")
        PrefStore<EnumTrafficStats> prefs = NQSPFManager.getInstance(context).trafficStatsPrefs;
        Intent intent = new Intent(context, TrafficAdjustSmsQueryService.class);
        intent.putExtra("QueryCode", prefs.getString(EnumTrafficStats.traffic_adjust_number_set_by_user, ""));
        intent.putExtra("QueryContent", prefs.getString(EnumTrafficStats.traffic_adjust_content_set_by_user, ""));
        intent.putExtra("ReturnCode", "");
        intent.putExtra("Keyword", "");
        intent.putExtra("IsBackground", background);
        return intent;
    }

    private static void saveQuery(PrefStore<EnumTrafficStats> prefs, EditText number, EditText content) {
        prefs.put(EnumTrafficStats.traffic_adjust_number_set_by_user, number.getText().toString().trim());
        prefs.put(EnumTrafficStats.traffic_adjust_content_set_by_user, content.getText().toString().trim());
    }

    /** The field's text, or null when it still shows what it was opened with. */
    private static String changed(EditText field, String shown) {
        String text = field.getText().toString();
        return text.equals(shown) ? null : text;
    }

    private static double parse(String text) {
        if (text == null) {
            return -1;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static EditText addField(LinearLayout form, int label, long value, boolean decimal) {
        return addField(form, label, String.valueOf(value), decimal
                ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_NUMBER);
    }

    private static EditText addField(LinearLayout form, int label, String value, int inputType) {
        TextView labelView = new TextView(form.getContext());
        labelView.setText(label);
        EditText field = new EditText(form.getContext());
        field.setInputType(inputType);
        field.setText(value);
        form.addView(labelView);
        form.addView(field);
        return field;
    }
}
