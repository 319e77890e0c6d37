package com.jallaren.antivirus.payment;

/**
 * Tells the observer of InAppBillingService of a purchase state, if there is one.
 */
class PurchaseStateNotifier implements Runnable {
	private final InAppBillingService service;
	private final PurchaseState purchaseState;

	PurchaseStateNotifier(InAppBillingService service, PurchaseState purchaseState) {
		this.service = service;
		this.purchaseState = purchaseState;
	}

	@Override
	public void run() {
		PurchaseObserver observer = InAppBillingService.mPurchaseObserver;
		if (observer != null) {
			observer.onPurchaseStateChange(purchaseState);
		}
	}
}
