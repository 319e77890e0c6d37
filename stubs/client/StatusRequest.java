/*
 * Stand-in for the Boku carrier-billing SDK's transaction-status request, which can't be had: the status address with the
 * service and merchant it asks about.
 */
package client;

public class StatusRequest {
    private final String url;
    private final String serviceId;
    private final String merchantId;
    private final String baseUrl;

    private StatusRequest(String url, String serviceId, String merchantId, String baseUrl) {
        this.url = url;
        this.serviceId = serviceId;
        this.merchantId = merchantId;
        this.baseUrl = baseUrl;
    }

    public static StatusRequest create(String url, String serviceId, String merchantId, String baseUrl) {
        return new StatusRequest(url, serviceId, merchantId, baseUrl);
    }
}
