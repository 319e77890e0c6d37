package com.melrelix.insurance.payment;

import android.content.Context;

/**
 * A payment through a WAP page: it needs the page's URL. The payment service it is for is named in the "com.melrelix.insurance.payment.action" extra.
 */
class WapIntent extends PaymentIntent {
    WapIntent(int type, Context ctx) {
        super(type, ctx);
        putExtra("com.melrelix.insurance.payment.action", ctx.getPackageName() + WAP_PAYMENT_ACTION);
    }

    @Override
    protected boolean validate() throws NoSuchParameterException {
        getStringExtraRequired(this, "WAPURL");
        return true;
    }
}
