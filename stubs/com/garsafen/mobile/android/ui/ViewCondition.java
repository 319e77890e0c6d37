/*
 * Stand-in for the Boku carrier-billing SDK's panel outcomes, which can't be had: how the panel was closed.
 */
package com.garsafen.mobile.android.ui;

public enum ViewCondition {
    CANCELLED,
    COMPLETED,
    RESULT_DISMISSED
}
