package com.melrelix.insurance.activation.channel;

import com.melrelix.insurance.payment.PaymentHandler;

/**
 * A purchase paid through UnionPay: the UnionPay plugin reports its result to the screen, which
 * hands it to this payment's handler.
 */
public class UnionPayPayment extends Payment {
    private final PaymentHandler handler;

    public UnionPayPayment(Product productInfo, PaymentHandler handler) {
        super(productInfo);
        this.handler = handler;
    }

    public PaymentHandler getHandler() {
        return handler;
    }
}
