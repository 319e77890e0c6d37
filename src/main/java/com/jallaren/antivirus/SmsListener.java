package com.jallaren.antivirus;

/**
 * The SMS listener under the name this package uses; SmsSender takes it.
 */
public interface SmsListener extends com.jallaren.telephony.sms.SmsListener {
}
