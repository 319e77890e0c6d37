package com.melrelix.insurance.payment;

import android.content.Context;

/**
 * A payment by text message: it needs the number and the content to send. The payment service it is for is named in the "com.melrelix.insurance.payment.action" extra.
 */
class SMSIntent extends PaymentIntent {
    SMSIntent(int type, Context ctx) {
        super(type, ctx);
        putExtra("com.melrelix.insurance.payment.action", ctx.getPackageName() + SMS_PAYMENT_ACTION);
    }

    @Override
    protected boolean validate() throws NoSuchParameterException {
        getStringExtraRequired(this, "SMSNumber");
        getStringExtraRequired(this, "SMSSendContent");
        return true;
    }
}
