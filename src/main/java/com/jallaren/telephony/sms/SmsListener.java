package com.jallaren.telephony.sms;

/**
 * Hears incoming text messages through SmsMonitor.
 */
public interface SmsListener {
    /**
     * A message from number arrived. Returning true keeps it from the listeners after this one and
     * from the phone's other receivers.
     */
    boolean onSmsReceived(String number, String content);

    /** A stored message changed; returning true consumes the change. */
    default boolean onSmsChanged(long id, String number, String content) {
        return false;
    }

    /** Listeners with a higher priority hear a message first. */
    default int getPriority() {
        return 0;
    }
}
