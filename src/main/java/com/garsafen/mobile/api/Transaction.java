package com.garsafen.mobile.api;

public class Transaction {
   private static final long serialVersionUID = 1L;

	/*
	 * Parameters for launching a transaction
	 */
	public static final String MERCHANT_ID = "com.garsafen.mobile.android.merchant-id";
	public static final String SERVICE_ID = "com.garsafen.mobile.android.service-id";
	public static final String ROW_REF = "com.garsafen.mobile.android.row-ref";
	// The name of the merchant product
	public static final String PRODUCT_DESCRIPTION = "com.garsafen.mobile.android.product-description";
	public static final String PARAM = "com.garsafen.mobile.android.param";
	public static final String CURRENCY = "com.garsafen.mobile.android.currency";

	// Merchant key
	public static final String API_KEY = "com.garsafen.mobile.android.api-key";

	// Sub merchant data
	public static final String SUB_MERCHANT_ID = "com.garsafen.mobile.android.sub-merchant-id";
	public static final String SUB_MERCHANT_NAME = "com.garsafen.mobile.android.sub-merchant-name";
	public static final String PRICE_INC_SALES_TAX = "com.garsafen.mobile.android.price-inc-salestax";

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

	/*
	 * Result and status parameters of a transaction
	 */

	// The "result-code" parameter will contain 0-99 for cancellations by the user,
	// 100-199 on successful transactions, and 200 and above if an error has occurred.
	// The "result-message" parameter will contain a human readable indication of
	// what happened.
	// "transaction-id" will contain a transaction identifier.
	public static final String RESULT_CODE = "com.garsafen.mobile.android.result-code";
	public static final String RESULT_MESSAGE = "com.garsafen.mobile.android.result-message";
	public static final String BOKU_TRANSACTION_ID = "com.garsafen.mobile.android.transaction-id";
	public static final String MESSAGE = "com.garsafen.mobile.android.message";

}
