/*
 * Stand-in for the Boku carrier-billing SDK's input step, which can't be had: a step that asks the user for a value (e.g. a
 * PIN) that must match a pattern.
 */
package com.garsafen.mobile.android.ui;

import data.ResponseItem;

public class InputField extends ResponseItem {
    private final String inputId;
    private final String pattern;

    public InputField(String type, String value, String inputId, String pattern) {
        super(type, value);
        this.inputId = inputId;
        this.pattern = pattern;
    }

    public String getInputId() {
        return inputId;
    }

    public String getPattern() {
        return pattern;
    }
}
