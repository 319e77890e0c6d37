package com.melrelix.insurance.payment;

import android.content.Context;
import android.widget.LinearLayout;

import com.jallaren.antivirus.appprotocol.AppValue.ChargeOption;

import java.util.ArrayList;

/**
 * A group of plans the user chooses one of, shown in the plans screen.
 */
abstract class ChargeGroup extends LinearLayout {
    ChargeGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * Fills the group: the operator's description, a title (may be null) and the plans.
     */
    abstract void setData(LinearLayout container, String description, String title,
            ArrayList<ChargeOption> options);
}
