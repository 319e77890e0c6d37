/*
 * Stand-in for the Boku carrier-billing SDK's configuration, which can't be had. The SDK's hosts were in it and are not in
 * this program, so every Boku address is empty and no request reaches a Boku server.
 */
package core;

public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        return "stand-in";
    }

    public String getBaseUrl() {
        return "";
    }

    public String getTransactionStatusUrl() {
        return "";
    }

    public String getAvailabilityUrl() {
        return "";
    }

    public String getReportUrl() {
        return "";
    }
}
