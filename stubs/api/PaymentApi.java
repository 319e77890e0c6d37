/*
 * Stand-in for the Boku carrier-billing SDK's client of the Boku payment server, which can't be had. There is no Boku server
 * to reach, so every call answers as a network failure (null) and nothing is ever charged.
 */
package api;

import client.StatusRequest;

import java.util.Map;

import data.TransactionResponse;
import response.Response;

public class PaymentApi {
    private final String serverUrl;

    public PaymentApi(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public Response fetchTransactionStatus(StatusRequest request) {
        return null;
    }

    public Response fetchAvailability(String endpoint) {
        return null;
    }

    /** The panel's configuration for a transaction. */
    public TransactionResponse fetchConfiguration(Map requestData) {
        return null;
    }
}
