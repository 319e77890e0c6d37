package com.jallaren.helper.sms;

/**
 * Hears of an incoming message before the rest of the phone does.
 */
public interface SmsListener {

    /**
     * address is the sender ("WAPPUSH" for a WAP push), body the text. Returning true keeps the
     * message from the receivers after this one.
     */
    boolean onMessageReceived(String address, String body);
}
