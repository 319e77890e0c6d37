package com.jallaren.billing.boku.sdk;

import android.view.View;

import com.jallaren.billing.boku.sdk.action.ActionContext;
import com.jallaren.billing.boku.sdk.action.ActionWrapper;

/** The last page after every page went through: its OK returns the paid result. */
class ShowFinishAction implements ActionWrapper.Action {
	private final BokuPaymentActivity activity;

	ShowFinishAction(BokuPaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run(ActionContext context) {
		activity.showNewView(context.getCurrentIndex(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.paymentSuccess();
			}
		}, null);
	}
}
