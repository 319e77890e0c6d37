/*
 * Builds a subscription purchase screen inside a container. inflateContent loads the layout, fills
 * three fixed plan rows from the list given to the constructor, and makes part of the bottom text
 * clickable. addChargeOptions then adds one radio row for each option in its own argument. The
 * selection is recorded in two places: plan-row taps set the static selectedPlan index, and
 * radio-row taps save the option id in the pay preferences. The confirm button only runs the
 * caller's callback, and inflateContent must run first because it sets that button and the
 * content.
 */
package payment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.antivirus.appprotocol.AppValue;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.PreferenceStore;
import com.jallaren.antivirus.util.SystemUtils;
import com.melrelix.antivirus20.R;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SubscriptionPaymentView extends PaymentView {
    /**
     * Inflated option rows in insertion order; the click wiring and setGroupChecked walk this
     * list.
     */
    private ArrayList optionViews;
    private Context context;
    private Activity activity;
    private LinearLayout memberContent;
    private Button confirmButton;
    /**
     * Run on confirm with no arguments, so the callback has to read the choice from the
     * preferences or from selectedPlan.
     */
    private final Runnable onConfirm;
    private String selectedId = null; // selected ChargeOption.id
    private DisplayMetrics displayMetrics;
    /**
     * Static, so every instance shares it; it holds a zero-based plan index from 0 to 2.
     */
    public static int selectedPlan;
    private ViewGroup container;
    /**
     * The constructor replaces this empty initial list with the caller's list, which
     * inflateContent reads.
     */
    private List options = new ArrayList();

    private RelativeLayout plan1Layout;
    private RelativeLayout plan2Layout;
    private RelativeLayout plan3Layout;

    private ImageView plan1Check;
    private ImageView plan2Check;
    private ImageView plan3Check;

    private TextView bottomText;

    private TextView purchasePrice1;
    private TextView purchasePrice2;
    private TextView purchasePrice3;

    private TextView showPrice1;
    private TextView showPrice2;
    private TextView showPrice3;

    public SubscriptionPaymentView(Activity activity, int cmd, int cfgMode, boolean hasAnimation, Runnable onConfirm, List appValueOptions) {
        super(activity, cmd, cfgMode, hasAnimation);
        this.activity = activity;
        context = activity.getApplicationContext();
        optionViews = new ArrayList();
        // findViewById searches the activity's current layout and returns null if that layout has
        // no such view.
        memberContent = (LinearLayout) activity.findViewById(R.id.member_content);
        displayMetrics = activity.getResources().getDisplayMetrics();
        this.onConfirm = onConfirm;
        options = appValueOptions;
        // Because this is reset on each construction, a new view starts on the first plan even if
        // an earlier instance left it at 1 or 2.
        selectedPlan = 0;
    }

    /**
     * Adds one row per option, checks the first row and saves its id, then appends a centred text
     * line and wires the row clicks and the confirm button. With an empty list no row is checked
     * and no id is saved. confirmButton is set by inflateContent, so that method must run first.
     */
    @Override
    public void addChargeOptions(List chargeOptions, ViewGroup container) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = SystemUtils.dpToPx(getContext(), getResources().getDimension(R.dimen.nq_margin_4dip));
        LinearLayout itemView = null;
        RadioButton itemRadBtn = null;
        TextView discount = null;
        boolean hasUpdateSelectId = false;
        for (Iterator iterator = chargeOptions.iterator(); iterator.hasNext(); ) {
            AppValue.ChargeOption option = (AppValue.ChargeOption) iterator.next();
            itemView = createOptionView(context, container);
            itemRadBtn = (RadioButton) itemView.findViewById(R.id.rb_item);
            discount = (TextView) itemView.findViewById(R.id.discount_percent);
            String desc = option.desc;
            // desc holds "label#discount"
            if (desc != null) {
                // For a desc of "Monthly#20% off", the radio shows "Monthly" and the badge shows
                // "20% off"; a desc with no '#' hides the badge. A null desc leaves both as the
                // layout defines them.
                String arrString[] = desc.split("#");
                if (arrString != null) {
                    itemRadBtn.setText(arrString[0]);
                    if (arrString.length > 1) {
                        discount.setVisibility(View.VISIBLE);
                        discount.setText(arrString[1]);
                    } else {
                        discount.setVisibility(View.GONE);
                    }
                }
            }

            if (!hasUpdateSelectId) { // 默认选中第一个选项
                itemRadBtn.setChecked(true);
                // Saving right away means the preference already holds an id if the user confirms
                // without tapping a row.
                selectedId = option.id;
                NQSPFManager.getInstance(context).payPrefs.putString(NQSPFManager.EnumPay.selectedChargeId, selectedId);
                hasUpdateSelectId = true;
            }
            // The tag carries the option id, so the click listener can save it without looking up
            // the option.
            itemRadBtn.setTag(option.id);
            optionViews.add(itemView);
            container.addView(itemView, lp);
        }
        TextView free = new TextView(getContext());
        free.setText(R.string.subs_free_title);
        free.setTextColor(getResources().getColor(R.color.nq_ffd906));
        free.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(free, containerParams);
        // Each call wires every row in optionViews, including rows added by earlier calls.
        for (Iterator iterator1 = optionViews.iterator(); iterator1.hasNext();) {
            View view = (View) iterator1.next();
            view.setOnClickListener(new OptionClickListener());
        }

        confirmButton.setOnClickListener(new ConfirmClickListener());
    }

    /**
     * Inflates into the container, looks up the views, and returns the normalpayment layout, which
     * showPayment keeps as contentLayout.
     */
    @Override
    public LinearLayout inflateContent(ViewGroup container) {
        this.container = container;
        View.inflate(context, R.layout.payment_normal_new, container);
        LinearLayout content = (LinearLayout) container.findViewById(R.id.normalpayment);
        confirmButton = (Button) container.findViewById(R.id.bt_confirm);

        ViewGroup parent = (ViewGroup)container.getParent();

        bottomText = (TextView)content.findViewById(R.id.pay_bottom2);

        plan1Layout = (RelativeLayout)content.findViewById(R.id.vip_month1);
        plan2Layout = (RelativeLayout)content.findViewById(R.id.vip_month2);
        plan3Layout = (RelativeLayout)content.findViewById(R.id.vip_month3);

        plan1Check = (ImageView)content.findViewById(R.id.one_month_iv);
        plan2Check = (ImageView)content.findViewById(R.id.one_month_iv2);
        plan3Check = (ImageView)content.findViewById(R.id.one_month_iv3);

        purchasePrice1 = (TextView)content.findViewById(R.id.pur_price1);
        purchasePrice2 = (TextView)content.findViewById(R.id.pur_price2);
        purchasePrice3 = (TextView)content.findViewById(R.id.pur_price3);

        showPrice1 = (TextView)content.findViewById(R.id.show_price1);
        showPrice2 = (TextView)content.findViewById(R.id.show_price2);
        showPrice3 = (TextView)content.findViewById(R.id.show_price3);

        // Rows are matched by id: "1", "2" and "3" fill rows one to three, and any other id is
        // skipped. A repeated id overwrites the earlier text, and a row with no match keeps its
        // layout text.
        for(int i = 0; i < options.size(); i ++) {
            String id = ((AppValue.ChargeOption)options.get(i)).getId();
            if ("1".equals(id)) {
                purchasePrice1.setText(((AppValue.ChargeOption)options.get(i)).getDesc());
                showPrice1.setText(((AppValue.ChargeOption)options.get(i)).getFormattedPrice());
            } else if ("2".equals(id)) {
                purchasePrice2.setText(((AppValue.ChargeOption)options.get(i)).getDesc());
                showPrice2.setText(((AppValue.ChargeOption)options.get(i)).getFormattedPrice());
            } else if ("3".equals(id)) {
                purchasePrice3.setText(((AppValue.ChargeOption)options.get(i)).getDesc());
                showPrice3.setText(((AppValue.ChargeOption)options.get(i)).getFormattedPrice());
            }
        }

        // Each plan row shows its own check icon, clears the other two, and stores its zero-based
        // index, so the row for id "1" sets selectedPlan to 0. These listeners leave the radio
        // rows and the preferences untouched.
        plan1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plan1Check.setImageResource(R.drawable.icon_vip_checked);
                plan2Check.setImageResource(R.drawable.icon_vip_uncheck);
                plan3Check.setImageResource(R.drawable.icon_vip_uncheck);
                selectedPlan = 0;
            }
        });
        plan2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plan1Check.setImageResource(R.drawable.icon_vip_uncheck);
                plan2Check.setImageResource(R.drawable.icon_vip_checked);
                plan3Check.setImageResource(R.drawable.icon_vip_uncheck);
                selectedPlan = 1;
            }
        });
        plan3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plan1Check.setImageResource(R.drawable.icon_vip_uncheck);
                plan2Check.setImageResource(R.drawable.icon_vip_uncheck);
                plan3Check.setImageResource(R.drawable.icon_vip_checked);
                selectedPlan = 2;
            }
        });

        String content1 = bottomText.getText().toString();

        // characters 88..111 of the bottom text link to the subscription page
        SpannableString sp = new SpannableString(content1);
        // setSpan throws IndexOutOfBoundsException if the text is shorter than 111 characters, so
        // the layout string must be at least that long.
        sp.setSpan(new SubscriptionLinkSpan() , 88,111, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod routes taps to the span, and the transparent highlight hides the
        // colour shown on a tap.
        bottomText.setMovementMethod(LinkMovementMethod.getInstance());
        bottomText.setHighlightColor(Color.TRANSPARENT);
        bottomText.setText(sp);

        return content;
    }

    /**
     * The title passed in is ignored.
     */
    @Override
    public void setTsContent(String title) {
    }

    @Override
    public LinearLayout getAddPaymentButtonContainer() {
        // Searches inside contentLayout, which showPayment assigns from inflateContent just before
        // this call.
        return (LinearLayout) contentLayout.findViewById(R.id.points_payment);
    }

    public LinearLayout createOptionView(Context c, ViewGroup container) {
        // Inflating without a parent means the row's size comes from the params that
        // addChargeOptions passes to addView.
        return (LinearLayout) inflate(c, R.layout.payment_item_new, null);
    }

    /**
     * Any failure, such as no app handling the VIEW intent, is caught and only printed.
     */
    private void launchUrl(String url) {
        Uri uri;
        Intent intent;
        Activity activityReference;
        try {
            activityReference = activity;
            uri = Uri.parse(url);
            intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(uri);
            safedk_Activity_startActivity(activityReference, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setGroupChecked(boolean checked) {
        RadioButton rb = null;
        for (Iterator iterator = optionViews.iterator(); iterator.hasNext(); ) {
            View view = (View) iterator.next();
            rb = (RadioButton) view.findViewById(R.id.rb_item);
            rb.setChecked(checked);
        }
    }

    /**
     * Logs a fixed message and then starts the activity; a null intent is dropped without any
     * error.
     */
    public static void safedk_Activity_startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Clickable span that opens the fixed subscriptions page URL through launchUrl.
     */
    class SubscriptionLinkSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            launchUrl("https://play.google.com/store/account/subscriptions");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Because super is not called, the text keeps its normal colour instead of taking the
            // link colour, and only the underline is added.
            ds.setUnderlineText(true);
        }

    }


    private class ConfirmClickListener implements View.OnClickListener {

        private ConfirmClickListener() {
        }

        @Override
        public void onClick(View v) {
            LogUtils.logVerbose("payment", "mNextCmdYes = " + SubscriptionPaymentView.this.nextCmd);
            onConfirm.run();
        }
    }

    private class OptionClickListener implements View.OnClickListener {

        private OptionClickListener() {
        }

        /**
         * Clearing every row first leaves the tapped row unchecked when it is tested, so the else
         * branch checks it and saves its tag. Tapping an already checked row therefore keeps it
         * checked.
         */
        @Override
        public void onClick(View view) {
            RadioButton rb = (RadioButton) view.findViewById(R.id.rb_item);
            setGroupChecked(false);
            if (rb.isChecked()) {
                rb.setChecked(false);
            } else {
                rb.setChecked(true);
                PreferenceStore preferenceStore = NQSPFManager.getInstance(context).payPrefs;
                LogUtils.logVerbose("payment", "selectId = " + (String) rb.getTag());
                // Uses the same key as the default set in addChargeOptions, so the last tapped row
                // replaces that value.
                preferenceStore.putString(NQSPFManager.EnumPay.selectedChargeId, (String) rb.getTag());
            }
        }
    }
}
