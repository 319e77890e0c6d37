package com.garsafen.mobile.api;

public class Common {
    private static final long serialVersionUID = 1L;

    public static final String RESULT_CODE = "com.garsafen.mobile.android.result-code";
    public static final String RESULT_MESSAGE = "com.garsafen.mobile.android.result-message";
    public static final String BOKU_TRANSACTION_ID = "com.garsafen.mobile.android.transaction-id";
    public static final String PKG_NAME = "PKG_NAME";
    public static final String MESSAGE = "com.garsafen.mobile.android.message";

    // Merchant keys
    public static final String MERCHANT_ID = "com.garsafen.mobile.android.merchant-id";
    public static final String SERVICE_ID = "com.garsafen.mobile.android.service-id";
    public static final String CURRENCY = "com.garsafen.mobile.android.currency";
    public static final String API_KEY = "com.garsafen.mobile.android.api-key";

    // Use these settings to control test settings when running
    // the SDK.
    public static final String OFFLINE_DEMO_MODE = "com.garsafen.mobile.android.offline-demo-mode";
    public static final String TEST_COUNTRY = "com.garsafen.mobile.android.country";
    public static final String TEST_MSISDN = "com.garsafen.mobile.android.test-msisdn";
    public static final String TEST_NETWORK = "com.garsafen.mobile.android.test-network";

    // Use these settings to control the on-screen debugging info within the
    // SDK
    public static final String DEBUG_TOASTS = "com.garsafen.mobile.android.debug-toasts";
    public static final String DEBUG_LOGS = "com.garsafen.mobile.android.debug-logs";

    /** Broadcast action for SDK callbacks */
    public static final String CALLBACK = "BOKU_CALLBACK";
    /** Callback parameter that indicates type information (ex. TRX_ID or TRX_FINISH) */
    public static final String TYPE = "CALLBACK_TYPE";
    /** Callback parameter holding the transaction id */
    public static final String TRX_ID = "TRX_ID";
    /** Indicates its a transaction id */
    public static final int TYPE_TRX_ID = 1;
    /** Indicates its a result of a transaction (result code/message) */
    public static final int TYPE_TRX_FINISH = 2;
}
