package com.jallaren.antivirus.appprotocol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jallaren.antivirus.payment.PaymentListener;

/**
 * Starts the charge an answer's OperationType asks for. Only the payment centre (51, 82) is
 * offered here: its page opens in the browser, and the order is then left for the server to
 * confirm (PaymentResult 2). Text-message, WAP and Zong carrier charges (11-42, 61-63, 81) are
 * not offered, so start returns false for them.
 */
class PaymentStarter {
	/** The page was opened; whether the order was paid is the server's to say. */
	static final int PAYMENT_UNCONFIRMED = 2;

	private final Activity activity;
	private final PaymentListener listener;
	private final CommandInfo info;

	PaymentStarter(Activity activity, PaymentListener listener, CommandInfo info) {
		this.activity = activity;
		this.listener = listener;
		this.info = info;
	}

	/** secret is set for the scenes that open the payment without asking. */
	boolean start(boolean secret) {
		if ((info.action != 51 && info.action != 82) || TextUtils.isEmpty(info.paymentUrl)) {
			return false;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.paymentUrl));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (RuntimeException e) {
			return false;
		}
		listener.onPaymentFinished(PAYMENT_UNCONFIRMED);
		return true;
	}
}
