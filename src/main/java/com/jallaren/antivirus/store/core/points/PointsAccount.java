package com.jallaren.antivirus.store.core.points;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.net.ResponseCodes;
import com.jallaren.antivirus.net.protocol.ChargeCallback;
import com.jallaren.antivirus.store.data.pointsproduct.PointsProduct;
import com.jallaren.antivirus.store.data.pointsproduct.PointsProductManager.PointsMallConnectType;

/**
 * The points mall's running command, shared by its screens: which command runs, the product being
 * bought and the outcome known without the server.
 */
public class PointsAccount {
	public static PointsMallConnectType currentCommand = PointsMallConnectType.None;
	/** Where outcomes go; null once the screen has let go. */
	public static Handler handler;
	private static String result;
	private static PointsProduct product;

	/** No command runs any more. */
	public static void reset() {
		currentCommand = PointsMallConnectType.None;
		result = null;
	}

	/** Forgets the product being bought. */
	public static void clear() {
		product = null;
	}

	/** The order of the product being bought is settled. */
	public static void finishPayment(String orderId) {
		product = null;
		currentCommand = PointsMallConnectType.None;
	}

	/**
	 * Buys item with points. No request of the app protocol pays for a product with points, so
	 * the purchase is not paid: getResult tells so.
	 */
	public static void buyProduct(Activity activity, ChargeCallback callback, PointsProduct item) {
		currentCommand = PointsMallConnectType.Pay_product;
		product = item;
		result = ResponseCodes.NOT_PAID;
	}

	/** The outcome of the running command known without the server, or null. */
	public static String getResult() {
		return result;
	}

	/** The line above the product list. */
	public static String getHeaderText() {
		return CrashApplication.getInstance().getString(R.string.title_bar_points_mall);
	}

	/** How points are earned, under the points count. */
	public static String getDescriptionText(Context context) {
		return context.getString(R.string.score_get_points_for_trying);
	}
}
