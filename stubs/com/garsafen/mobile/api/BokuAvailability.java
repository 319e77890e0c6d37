/*
 * Stand-in for the Boku carrier-billing SDK's availability values, which can't be had. Only the error value is named by the
 * callers: with no Boku server to ask, billing is never available.
 */
package com.garsafen.mobile.api;

public enum BokuAvailability {
    ERROR
}
