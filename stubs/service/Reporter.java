/*
 * Stand-in for the Boku carrier-billing SDK's reporter, which sent the transaction's steps to Boku; it can't be had and
 * sends nothing.
 */
package service;

public class Reporter {
    private final int sdkVersion;
    private final String reportUrl;
    private final String applicationId;

    public Reporter(int sdkVersion, String reportUrl, String applicationId) {
        this.sdkVersion = sdkVersion;
        this.reportUrl = reportUrl;
        this.applicationId = applicationId;
    }
}
