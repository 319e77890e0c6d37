/*
 * Stand-in for the Boku carrier-billing SDK's error results, which can't be had: each is an error code (200 and above, as
 * com.garsafen.mobile.api.Result numbers them) with the texts of its result dialog.
 */
package com.garsafen.mobile.android;

import core.LocaleConfig;
import result.TransactionResult;
import text.DialogText;

final class ResultFactory {
    static TransactionResult unknownError(LocaleConfig locale) {
        return error(locale, 202, "Transaction Failed");
    }

    static TransactionResult networkError(LocaleConfig locale) {
        return error(locale, 200, "Network Error");
    }

    static TransactionResult smsNetworkError(LocaleConfig locale) {
        return error(locale, 207, "Did not receive SMS from Boku Server");
    }

    static TransactionResult unsupportedDevice(LocaleConfig locale) {
        return error(locale, 204, "Phone has no service");
    }

    private static TransactionResult error(LocaleConfig locale, int code, String message) {
        TransactionResult result = new TransactionResult();
        result.setResultCode(code);
        result.setResultMessage(message);
        result.getDialogTexts().putAll(locale.getErrorTexts());
        result.getDialogTexts().put("DIALOG_BODY", new DialogText("DIALOG_BODY", message));
        return result;
    }
}
