/*
 * Stand-in for the Boku carrier-billing SDK's transaction-status response, which can't be had.
 */
package status;

import response.Response;

public class StatusResponse extends Response {
    public StatusResponse(int resultCode, String resultMessage) {
        super(resultCode, resultMessage);
    }
}
