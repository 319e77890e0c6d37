package com.jallaren.antivirus.net;

/**
 * One order the app server reports for a request, named by its id.
 */
public class OrderInfo {
	public String orderId;

	public OrderInfo(String orderId) {
		this.orderId = orderId;
	}
}
