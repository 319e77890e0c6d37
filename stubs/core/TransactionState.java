/*
 * Stand-in for the Boku carrier-billing SDK's transaction state, which can't be had: what the merchant asked for and what
 * the panel learnt of the phone while paying.
 */
package core;

import java.util.ArrayList;
import java.util.List;

import device.DeviceInfo;

public class TransactionState {
    private final String applicationId;
    private final String productName;
    private final boolean offlineDemo;
    private final boolean debugLogs;
    private String transactionId;
    private String carrierCode;
    private String carrierName;
    private String countryCode;
    private String imsi;
    private String msisdn;
    private DeviceInfo deviceInfo;
    private String clientProgress;
    private String progressBackgroundColor;
    private String progressTextColor;
    private String progressSpinnerType;
    private final List<String> smsMessages = new ArrayList<String>();

    public TransactionState(String applicationId, String productName, boolean offlineDemo, boolean debugLogs) {
        this.applicationId = applicationId;
        this.productName = productName;
        this.offlineDemo = offlineDemo;
        this.debugLogs = debugLogs;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getProductName() {
        return productName;
    }

    public boolean isOfflineDemo() {
        return offlineDemo;
    }

    public boolean getLogConfig() {
        return debugLogs;
    }

    public String getServerUrl() {
        return SdkConfig.getInstance().getBaseUrl();
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setCarrierCode(String carrierCode) {
        this.carrierCode = carrierCode;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setClientProgress(String clientProgress) {
        this.clientProgress = clientProgress;
    }

    public void setProgressBackgroundColor(String color) {
        this.progressBackgroundColor = color;
    }

    public void setProgressTextColor(String color) {
        this.progressTextColor = color;
    }

    public void setProgressSpinnerType(String type) {
        this.progressSpinnerType = type;
    }

    public List<String> getSmsMessages() {
        return smsMessages;
    }
}
