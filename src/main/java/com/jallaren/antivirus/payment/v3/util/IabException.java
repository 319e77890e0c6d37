/*
 * Checked exception that carries an OperationResult. The int-and-message constructors wrap their
 * arguments in a new OperationResult, and every constructor ends in the (result, cause) one, which
 * takes the exception message from the result and keeps it for getResult().
 */
package com.jallaren.antivirus.payment.v3.util;

public class IabException extends Exception {
    OperationResult mResult;

    public IabException(OperationResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new OperationResult(response, message));
    }

    public IabException(OperationResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new OperationResult(response, message), cause);
    }

    /** Returns the OperationResult of the operation that encountered the exception. */
    public OperationResult getResult() { return mResult; }
}
