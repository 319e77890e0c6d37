package com.jallaren.antivirus;

/**
 * Back on the update-retry dialog closes it, like its cancel button (as on the new-version dialog).
 */
class RetryKeyListener extends UpdateKeyListener {

    RetryKeyListener(MainHome home) {
        super(home);
    }
}
