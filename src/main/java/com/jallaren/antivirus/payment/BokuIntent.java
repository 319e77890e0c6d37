/*
 * Builds the Intent that launches BokuPayment and tags it with an action extra naming that class;
 * it always reports itself as supported.
 */
package com.jallaren.antivirus.payment;

import android.content.Context;

/**
 * Boku计费的Intent。
 */
public class BokuIntent extends PaymentIntent {
	
	/**
	 * 构造一个启动BokuPayment的Intent实例。
	 * @param requestCode 请求码
	 * @param context 上下文
	 */
	protected BokuIntent(int requestCode, Context context) {
		super(requestCode, context);
		this.setClass(context, BokuPayment.class);
		this.putExtra("com.jallaren.antivirus.payment.action", "com.jallaren.antivirus.payment.BokuPayment");
	}

	@Override
	protected boolean isSupported() {
		return true;
	}
}
