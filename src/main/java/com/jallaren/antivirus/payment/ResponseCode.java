package com.jallaren.antivirus.payment;

/**
 * The Market billing service's response codes, in the order the service numbers them.
 */
public enum ResponseCode {
	RESULT_OK,
	RESULT_USER_CANCELED,
	RESULT_SERVICE_UNAVAILABLE,
	RESULT_BILLING_UNAVAILABLE,
	RESULT_ITEM_UNAVAILABLE,
	RESULT_DEVELOPER_ERROR,
	RESULT_ERROR;

	/** An unknown number counts as RESULT_ERROR. */
	public static ResponseCode fromOrdinal(int ordinal) {
		ResponseCode[] values = values();
		if (ordinal < 0 || ordinal >= values.length) {
			return RESULT_ERROR;
		}
		return values[ordinal];
	}
}
