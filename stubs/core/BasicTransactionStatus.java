/*
 * Stand-in for the Boku carrier-billing SDK's plain transaction status, which can't be had: the service, result code and
 * message of a transaction.
 */
package core;

import com.garsafen.mobile.api.TransactionStatus;

public class BasicTransactionStatus implements TransactionStatus {
    private final String serviceId;
    private final String resultCode;
    private final String resultMessage;

    public BasicTransactionStatus(String serviceId, String resultCode, String resultMessage) {
        this.serviceId = serviceId;
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
    }
}
