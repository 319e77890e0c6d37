/*
 * Stand-in for Google's User Messaging Platform (consent SDK) com.google.android.ump.FormError,
 * which can't be had. The stand-in never reports one.
 */
package com.google.android.ump;

public class FormError {

    private FormError() {
    }
}
