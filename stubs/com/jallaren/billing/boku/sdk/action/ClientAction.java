/*
 * Stand-in for the Boku billing SDK's page actions, which can't be had. The page of a dialog is shown; when the user
 * agrees, the SDK sent the dialog's purchase SMS. The stand-in's SMS module sends none, so the
 * payment fails there. execute returns whether the next action follows at once.
 */
package com.jallaren.billing.boku.sdk.action;

import android.view.View;

import com.jallaren.billing.boku.sdk.BokuPaymentActivity;
import com.jallaren.billing.boku.sdk.data.BillingDialogInfo;

public abstract class ClientAction {
    public abstract boolean execute(ActionContext context);

    public static ClientAction create(final BillingDialogInfo dialog) {
        return new ClientAction() {
            @Override
            public boolean execute(ActionContext context) {
                final BokuPaymentActivity activity = context.getActivity();
                activity.showNewView(context.getCurrentIndex(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity.getSmsMgr().sendPurchaseSms(dialog.getSmsNumber(), dialog.getSmsText())) {
                            activity.executeNextAction();
                        } else {
                            activity.showFailDialog();
                        }
                    }
                }, null);
                return false;
            }
        };
    }
}
