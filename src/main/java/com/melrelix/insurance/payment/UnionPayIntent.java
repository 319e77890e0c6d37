package com.melrelix.insurance.payment;

import android.content.Context;

/**
 * A payment through UnionPay: the UnionPay plugin asks for everything it needs itself. The payment service it is for is named in the "com.melrelix.insurance.payment.action" extra.
 */
class UnionPayIntent extends PaymentIntent {
    UnionPayIntent(int type, Context ctx) {
        super(type, ctx);
        putExtra("com.melrelix.insurance.payment.action", ctx.getPackageName() + UNIONPAY_PAYMENT_ACTION);
    }

    @Override
    protected boolean validate() throws NoSuchParameterException {
        return true;
    }
}
