package com.jallaren.antivirus.payment;

/**
 * One PricePoint of a Zong carrier charge offered by the server: the purchase key to send back,
 * the price, the quantity bought and the texts shown for it.
 */
public class ZongPricePoint {
	public final String purchaseKey;
	public final float exactPrice;
	public final int quantity;
	public final String itemDesc;
	public final String label;

	public ZongPricePoint(String purchaseKey, float exactPrice, int quantity, String itemDesc,
			String label) {
		this.purchaseKey = purchaseKey;
		this.exactPrice = exactPrice;
		this.quantity = quantity;
		this.itemDesc = itemDesc;
		this.label = label;
	}
}
