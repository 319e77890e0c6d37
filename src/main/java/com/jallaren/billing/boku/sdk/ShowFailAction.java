/*
 * Shows the failure page at the action context's current index and closes the waiting dialog
 * first; the page's OK ends the payment through paymentFail, and no cancel listener is given.
 */
package com.jallaren.billing.boku.sdk;

import android.view.View;

import com.jallaren.billing.boku.sdk.action.ActionContext;
import com.jallaren.billing.boku.sdk.action.ActionWrapper;

/** The page of a failed payment: its OK returns the failed result. */
class ShowFailAction implements ActionWrapper.Action {
	private final BokuPaymentActivity activity;

	ShowFailAction(BokuPaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run(ActionContext context) {
		activity.closePrgressDialog();
		activity.showNewView(context.getCurrentIndex(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.paymentFail();
			}
		}, null);
	}
}
