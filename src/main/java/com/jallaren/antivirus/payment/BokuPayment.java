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
		// The start intent must carry a "BokuInfo" serializable extra; every field below is read
		// from it.
		BokuInfo nqInfo= (BokuInfo) p.getSerializableExtra("BokuInfo");
		DebugLog.info("BokuPayment","开始boku计费");
		Intent intent = IntentProvider.newIntent(this.getApplicationContext());
		intent.putExtra("com.garsafen.mobile.android.merchant-id", nqInfo.merchantId);
		DebugLog.info("BokuPayment", "MERCHANT_ID:"+nqInfo.merchantId);
		intent.putExtra("com.garsafen.mobile.android.service-id", nqInfo.serviceId);
		DebugLog.info("BokuPayment", "SERVICE_ID:"+nqInfo.serviceId);
		intent.putExtra("com.garsafen.mobile.android.api-key", nqInfo.apiKey);
		intent.putExtra("com.garsafen.mobile.android.param", nqInfo.param);
		DebugLog.info("BokuPayment", "PARAM:"+nqInfo.param);
		// A non-null rowRef is sent instead of currency and price, never together with them.
		if(nqInfo.rowRef==null){
			intent.putExtra("com.garsafen.mobile.android.currency", nqInfo.currency);
			DebugLog.info("BokuPayment", " CURRENCY:"+nqInfo.currency);
			intent.putExtra("com.garsafen.mobile.android.price-inc-salestax", nqInfo.price);
			DebugLog.info("BokuPayment", "PRICE_INC_SALES_TAX:"+nqInfo.price);
		}else{
			intent.putExtra("com.garsafen.mobile.android.row-ref", nqInfo.rowRef);
			DebugLog.info("BokuPayment", "ROW_REF"+nqInfo.rowRef);
		}
		
		intent.putExtra("com.garsafen.mobile.android.product-description", nqInfo.productDescription);
		DebugLog.info("BokuPayment", "PRODUCT_DESCRIPTION:"+nqInfo.productDescription);
		// For MainHome and SubMainHome the request is started from their parent activity. The
		// result then comes back there with request code 232323232.
		if(activity instanceof MainHome||activity instanceof SubMainHome){
			activity=activity.getParent();
		}
		activity.startActivityForResult(intent, 232323232);
	}
}
