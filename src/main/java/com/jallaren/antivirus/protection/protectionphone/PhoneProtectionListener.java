package com.jallaren.antivirus.protection.protectionphone;

import android.content.Context;

/**
 * The phone protection MainService registers with the SystemGuard as it starts. Its switch
 * (phone_tag_switch) is set off at every start of the service and nothing sets it on, and no
 * event reaches it, so it holds no work.
 */
public class PhoneProtectionListener {
    public PhoneProtectionListener(Context context) {
    }
}
