/*
 * Serializable holder for one payment request, filled in one of two ways: a timeout plus prebuilt
 * billing data, or the separate merchant, service, price, currency, reference, description and
 * order fields. Each constructor sets only its own group and leaves the others null. The timeout
 * keeps its 30000 default unless the first constructor is used.
 */
package com.jallaren.antivirus.payment;

import java.io.Serializable;

public class BokuInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String mMerchantId;
	public String mApikey;
	public String mServiceId;
	public String mPriceIncSalesTax;
	public String mCurrency;
	public String mRowRef;
	public String mProductDescription;
	public String mOrderId;
	
	public String mBillingData;
	public long mPaymentTimeOut = 30000;
	
	public BokuInfo (long paymentTimeOut, String billingData) {
		mPaymentTimeOut = paymentTimeOut;
		mBillingData = billingData;
	}
	
	public BokuInfo (String merchantId, String apikey, String serviceId,
			String priceIncSalesTax, String currency, String rowRef, String productDescription, String orderId) {
		mMerchantId = merchantId;
		mApikey = apikey;
		mServiceId = serviceId;
		mPriceIncSalesTax = priceIncSalesTax;
		mCurrency = currency;
		mRowRef = rowRef;
		mProductDescription = productDescription;
		mOrderId = orderId;
	}
}
