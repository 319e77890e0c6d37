package com.melrelix.insurance.payment;

import android.content.Context;

/**
 * A payment on the web payment centre: it needs the centre's URL. The payment service it is for is named in the "com.melrelix.insurance.payment.action" extra.
 */
class WebIntent extends PaymentIntent {
    WebIntent(int type, Context ctx) {
        super(type, ctx);
        putExtra("com.melrelix.insurance.payment.action", ctx.getPackageName() + WEB_PAYMENT_ACTION);
    }

    @Override
    protected boolean validate() throws NoSuchParameterException {
        getStringExtraRequired(this, "PaymentCentreUrl");
        return true;
    }
}
