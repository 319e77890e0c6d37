/*
 * Starts a Boku payment. startPayment reads the BokuInfo extra from the given intent and copies
 * merchant, service, key, order and description fields into an intent from IntentProvider. It then
 * launches that intent for a result with request code 232323232. Pricing is sent either as
 * currency plus tax-inclusive price or, when mRowRef is set, as the row reference alone.
 */
package com.jallaren.antivirus.payment;

import android.content.Intent;

import com.garsafen.mobile.api.IntentProvider;
import com.jallaren.antivirus.MainHome;
import com.jallaren.antivirus.SubMainHome;
import com.jallaren.antivirus.util.DebugLog;

/**
 * Boku计费服务。
 */
public class BokuPayment extends PaymentService {

	@Override
	protected void startPayment(Intent p) {
		BokuInfo nqInfo= (BokuInfo) p.getSerializableExtra("BokuInfo");
		DebugLog.info("BokuPayment","开始boku计费");
		Intent intent = IntentProvider.newIntent(this.getApplicationContext());
		intent.putExtra("com.garsafen.mobile.android.merchant-id", nqInfo.mMerchantId);
		DebugLog.info("BokuPayment", "MERCHANT_ID:"+nqInfo.mMerchantId);
		intent.putExtra("com.garsafen.mobile.android.service-id", nqInfo.mServiceId);
		DebugLog.info("BokuPayment", "SERVICE_ID:"+nqInfo.mServiceId);
		intent.putExtra("com.garsafen.mobile.android.api-key", nqInfo.mApikey);
		intent.putExtra("com.garsafen.mobile.android.param", nqInfo.mOrderId);
		DebugLog.info("BokuPayment", "PARAM:"+nqInfo.mOrderId);
		if(nqInfo.mRowRef==null){
			intent.putExtra("com.garsafen.mobile.android.currency", nqInfo.mCurrency);
			DebugLog.info("BokuPayment", " CURRENCY:"+nqInfo.mCurrency);
			intent.putExtra("com.garsafen.mobile.android.price-inc-salestax", nqInfo.mPriceIncSalesTax);
			DebugLog.info("BokuPayment", "PRICE_INC_SALES_TAX:"+nqInfo.mPriceIncSalesTax);
		}else{
			intent.putExtra("com.garsafen.mobile.android.row-ref", nqInfo.mRowRef);
			DebugLog.info("BokuPayment", "ROW_REF"+nqInfo.mRowRef);
		}
		
		intent.putExtra("com.garsafen.mobile.android.product-description", nqInfo.mProductDescription);
		DebugLog.info("BokuPayment", "PRODUCT_DESCRIPTION:"+nqInfo.mProductDescription);
		// When the inherited activity is MainHome or SubMainHome, its parent activity starts the
		// payment instead. That parent is stored back into the field, so the result arrives there
		// under code 232323232.
		if(activity instanceof MainHome||activity instanceof SubMainHome){
			activity=activity.getParent();
		}
		activity.startActivityForResult(intent, 232323232);
	}
}
