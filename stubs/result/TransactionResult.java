/*
 * Stand-in for the Boku carrier-billing SDK's transaction result, which can't be had: the result code (0-99 cancelled,
 * 100-199 paid, 200 and above an error), its message and the texts of the result dialog.
 */
package result;

import java.util.HashMap;
import java.util.Map;

public class TransactionResult {
    private int resultCode;
    private String resultMessage;
    private final Map dialogTexts = new HashMap();

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public Map getDialogTexts() {
        return dialogTexts;
    }
}
