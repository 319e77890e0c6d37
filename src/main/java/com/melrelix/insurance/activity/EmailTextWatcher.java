/*
 * Feeds each edit of the e-mail field, trimmed, to the suggestion adapter.
 */
package com.melrelix.insurance.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the e-mail suggestions in step with what is typed.
 */
class EmailTextWatcher implements TextWatcher {
    private final EmailSuffixAdapter adapter;

    EmailTextWatcher(BindEmailActivity activity, EmailSuffixAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // For example, " bob@ex" trims to "bob@ex", and update offers "bob" with each suffix,
        // while blank text gives no suggestions.
        adapter.update(s.toString().trim());
    }
}
