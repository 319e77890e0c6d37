/*
 * Stand-in for the Boku carrier-billing SDK's provider of IntentHandlers, which can't be had.
 */
package com.garsafen.mobile.android;

import android.content.Intent;

public interface IntentHandlerProvider {
    IntentHandler getHandler(Intent intent);
}
