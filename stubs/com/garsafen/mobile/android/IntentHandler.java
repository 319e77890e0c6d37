/*
 * Stand-in for the Boku carrier-billing SDK's reading of the panel's start intent, which can't be had: the transaction it
 * describes and the data of its configuration request.
 */
package com.garsafen.mobile.android;

import java.util.Map;

import core.TransactionState;

public interface IntentHandler {
    TransactionState getTransactionState();

    Map getRequestData();
}
