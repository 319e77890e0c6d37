/*
 * Stand-in for the Boku carrier-billing SDK's SMS retry settings, which can't be had: how often and how far apart an SMS is
 * sent again.
 */
package service;

public class RetryConfig {
    private int retryCount = 0;
    private long retryDelay = 0L;

    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }

    public void setRetryDelay(Long retryDelay) {
        this.retryDelay = retryDelay;
    }
}
