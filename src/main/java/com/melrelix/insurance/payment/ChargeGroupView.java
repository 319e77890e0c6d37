/*
 * Builds one group of the plans screen as a vertical list: an optional title, an optional
 * description, then one button per plan. Clicking a button starts that plan's payment with its
 * charge type.
 */
package com.melrelix.insurance.payment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.appprotocol.AppValue.ChargeOption;
import com.melrelix.insurance.activation.ActivationHelper;

import java.util.ArrayList;

/**
 * The plans as buttons, one per plan (its description and price); choosing one pays for it.
 */
class ChargeGroupView extends ChargeGroup {
    private final MultiChargesActivity activity;

    ChargeGroupView(MultiChargesActivity activity, int nextCommand, int scene, boolean singlePayment) {
        super(activity);
        this.activity = activity;
    }

    @Override
    void setData(LinearLayout container, String description, String title, ArrayList<ChargeOption> options) {
        // Clearing first means a second setData call replaces the earlier views instead of
        // stacking a second copy below them.
        removeAllViews();
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            addView(titleView);
        }
        if (!TextUtils.isEmpty(description)) {
            TextView descriptionView = new TextView(getContext());
            descriptionView.setText(description);
            addView(descriptionView);
        }
        for (final ChargeOption option : options) {
            Button button = new Button(getContext());
            String price = option.getFormattedPrice();
            // A plan with no formatted price shows only its description; with description
            // "Monthly" and price "5.00" the text is "Monthly  5.00", with two spaces between.
            button.setText(TextUtils.isEmpty(price) ? option.getDesc() : option.getDesc() + "  " + price);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // option is final for each loop pass, so each button starts the payment of its
                    // own plan.
                    ActivationHelper.startPayment(activity, activity, option.getChargeType());
                }
            });
            addView(button);
        }
    }
}
