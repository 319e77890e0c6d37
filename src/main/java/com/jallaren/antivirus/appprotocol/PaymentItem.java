package com.jallaren.antivirus.appprotocol;

/**
 * One row of a payment screen's feature table: the feature and whether a free user (first) and
 * a member (second) have it, as "Y" or "N".
 */
public class PaymentItem {
	public String label;
	public String first;
	public String second;
}
