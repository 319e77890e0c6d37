package com.jallaren.antivirus.payment;

/**
 * One order of the Market's purchase data.
 */
class PurchaseInfo {
	final PurchaseState purchaseState;
	/** The Market's notification to confirm, or null. */
	final String notificationId;

	PurchaseInfo(PurchaseState purchaseState, String notificationId) {
		this.purchaseState = purchaseState;
		this.notificationId = notificationId;
	}
}
