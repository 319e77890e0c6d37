package com.melrelix.insurance.activation;

/**
 * One message of a product's payment: the (HTML) text shown to the user before paying.
 */
public class PaymentItem {
    public String content;

    public PaymentItem(String content) {
        this.content = content;
    }
}
