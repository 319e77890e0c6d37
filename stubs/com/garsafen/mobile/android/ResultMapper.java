/*
 * Stand-in for the Boku carrier-billing SDK's result mapping, which can't be had: a panel closed by the user before a result
 * gives the cancelled result (code 0); otherwise the result stands.
 */
package com.garsafen.mobile.android;

import com.garsafen.mobile.android.ui.ViewCondition;

import result.TransactionResult;

final class ResultMapper {
    private final TransactionResult result;

    ResultMapper(TransactionResult result) {
        this.result = result;
    }

    TransactionResult map(ViewCondition condition) {
        if (result != null) {
            return result;
        }
        TransactionResult cancelled = new TransactionResult();
        cancelled.setResultCode(0);
        cancelled.setResultMessage("Transaction Cancelled by User");
        return cancelled;
    }
}
