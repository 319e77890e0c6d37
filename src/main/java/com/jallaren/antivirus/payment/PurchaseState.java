package com.jallaren.antivirus.payment;

/**
 * The state of a Market purchase, in the order the service numbers them.
 */
public enum PurchaseState {
	PURCHASED,
	CANCELED,
	REFUNDED;

	/** An unknown number counts as CANCELED. */
	static PurchaseState fromOrdinal(int ordinal) {
		PurchaseState[] values = values();
		if (ordinal < 0 || ordinal >= values.length) {
			return CANCELED;
		}
		return values[ordinal];
	}
}
