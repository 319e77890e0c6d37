package com.jallaren.antivirus.payment.v3.util;

/**
 * The outcome of an in-app billing operation: its message names the billing response code
 * (0 is success).
 */
public class OperationResult {
    private final String message;

    public OperationResult(int response, String message) {
        this.message = message == null || message.trim().length() == 0
                ? "response " + response
                : message + " (response: " + response + ")";
    }

    public String getMessage() {
        return message;
    }
}
