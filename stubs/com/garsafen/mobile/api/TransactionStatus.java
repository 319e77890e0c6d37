/*
 * Stand-in for the Boku carrier-billing SDK's transaction status, which can't be had: what the Boku server said of a
 * transaction.
 */
package com.garsafen.mobile.api;

public interface TransactionStatus {
}
