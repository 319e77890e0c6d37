/*
 * Stand-in for the Boku carrier-billing SDK's server response, which can't be had: a result code and message.
 */
package response;

public class Response {
    private final int resultCode;
    private final String resultMessage;

    public Response(int resultCode, String resultMessage) {
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }
}
