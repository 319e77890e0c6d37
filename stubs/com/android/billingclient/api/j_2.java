/*
 * Stand-in for Google Play Billing's ProductDetailsResponseListener (obfuscated in the app as
 * j_2), which can't be had.
 */
package com.android.billingclient.api;

import java.util.List;

public interface j_2 {
    void a(f_2 billingResult, List<ProductDetails> productDetails);
}
