package com.jallaren.antivirus.payment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Reads the orders of the Market's purchase data. The Market signs the data (SHA1withRSA) with the
 * publisher's licence key; data is read only when its signature verifies against that key. The
 * key is the publisher's and this program does not hold it, so no data verifies.
 */
final class PurchaseParser {
	/** The publisher's licence key (Base64, X.509); not part of this program. */
	private static final String PUBLISHER_KEY = "";

	private PurchaseParser() {
	}

	/** The orders of verified data, or null when the data is missing or does not verify. */
	static ArrayList parse(String signedData, String signature, Context context) {
		if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)
				|| !verify(PUBLISHER_KEY, signedData, signature)) {
			return null;
		}
		try {
			JSONArray orders = new JSONObject(signedData).optJSONArray("orders");
			ArrayList list = new ArrayList();
			for (int i = 0; orders != null && i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				if (!context.getPackageName().equals(order.optString("packageName"))) {
					continue;
				}
				list.add(new PurchaseInfo(PurchaseState.fromOrdinal(order.getInt("purchaseState")),
						order.has("notificationId") ? order.getString("notificationId") : null));
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	private static boolean verify(String key, String signedData, String signature) {
		if (TextUtils.isEmpty(key)) {
			return false;
		}
		try {
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(publicKey);
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}
}
