/*
 * Bridges the app to the Android Market in-app billing service. Requests wait in the static
 * pendingRequests queue until bindToMarketBillingService connects; onServiceConnected then stores
 * the binder interface and runPendingRequests drains the queue. handleCommand, reached through
 * onStart, dispatches incoming intents by action. Response codes go to the request stored under
 * their id in sentRequests. Purchase-state changes go to handlePurchases, which appends signed
 * data to saved preference lists, marks the app purchased and confirms notifications. A static
 * PurchaseObserver receives purchase states and request responses.
 */
package com.jallaren.antivirus.payment;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.market.billing.service.IMarketBillingService;
import com.market.billing.service.MarketBillingServiceStub;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.AppUtils;
import com.jallaren.antivirus.util.DebugLog;
import com.jallaren.antivirus.util.PreferenceStore;
import com.jallaren.antivirus.util.SettingKeys;
import com.jallaren.antivirus.util.SettingsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class InAppBillingService extends Service implements
		ServiceConnection {
	/**
	 * Static, so an observer set through the two-argument constructor is seen by every instance,
	 * including one the system starts.
	 */
	static PurchaseObserver mPurchaseObserver;
	
	/*等待请求的队列*/
	static LinkedList pendingRequests = new LinkedList();
	
	/*已发送的请求，以请求ID为键*/
	static HashMap sentRequests = new HashMap();
	IMarketBillingService marketBillingService;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public InAppBillingService() {
		super();
	}

	/**
	 * Attaching the given context lets an instance created with new, outside the system lifecycle,
	 * call Context methods such as getApplicationContext and bindService.
	 */
	public InAppBillingService(Context context) {
		this.attachBaseContext(context);
	}

	public InAppBillingService(Context context, PurchaseObserver purchaseObserver) {
		this(context);
		mPurchaseObserver = purchaseObserver;
	}

	final boolean bindToMarketBillingService() {
		try {
			// Binds through the application context with the implicit BIND action and
			// BIND_AUTO_CREATE. A true result only means the bind was accepted; the connection
			// arrives later in onServiceConnected. A SecurityException gives false.
			boolean bindResult = getApplicationContext().bindService(
					new Intent(
							"com.android.vending.billing.MarketBillingService.BIND"),
					this, Context.BIND_AUTO_CREATE);

			DebugLog.log("InAppBilling", "bindToMarketBillingService: "
					+ bindResult);

			if (bindResult) {
				return true;
			}

			return false;
		} catch (SecurityException e) {
			return false;
		}
	}

	/**
	 * Runs queued requests in order, removing each only after runIfConnected succeeds. When the
	 * queue empties, stopSelf(maxStartId) stops the service only if no later start id has arrived;
	 * with no request run, maxStartId stays -1 and it is not called. A request that cannot run
	 * stays at the head and a new bind is attempted, so onServiceConnected calls this again.
	 */
	private void runPendingRequests() {
		int maxStartId = -1;
		for (;;) {
			PendingRequest request = (PendingRequest) pendingRequests.peek();
			if (request == null) {
				if (maxStartId >= 0) {
					stopSelf(maxStartId);
				}
				return;
			}

			if (!request.runIfConnected()) {
				break;
			}

			pendingRequests.remove();

			if (maxStartId < request.getStartId()) {
				maxStartId = request.getStartId();
			}
		}

		bindToMarketBillingService();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		marketBillingService = MarketBillingServiceStub.asInterface(service);
		runPendingRequests();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		marketBillingService = null;
	}

	/*添加的多个购买交易记录之间用“*”分隔符*/
	private static final String APPEND_SIGNATURE = "*";

	/**
	 * Joins with "*" and drops a leading separator, so appending "b" to "" gives "b" and to "a"
	 * gives "a*b". Only the first character is checked.
	 */
	private String appendRecord(String records, String record) {
		String result = new StringBuilder(records).append(APPEND_SIGNATURE)
				.append(record).toString();

		if (result.startsWith(APPEND_SIGNATURE)) {
			result = result.substring(1);
		}

		return result;
	}

	/*处理购买状态变化的回调*/
	@SuppressWarnings("unchecked")
	private void handlePurchases(int startId, String signedData, String signature) {
		// A null parse result is reported as CANCELED and nothing is stored. Otherwise the
		// signature and signed data are appended to their saved "*"-joined lists when present, and
		// the stored transactionRef is appended to transactionList when non-empty.
		ArrayList list = PurchaseParser.parse(
				signedData, signature,this);

		if (list == null) {
			DebugLog.log("InAppBilling", "purchases = " + list);

			postPurchaseResponse(PurchaseState.CANCELED);
		} else {

			PreferenceStore preferenceStore = SettingsManager.getInstance(
					getApplicationContext()).payPrefs;

			// 保存Signature
			String lastSignature = preferenceStore.getString(
					SettingKeys.signature, "");
			if (signature != "" && signature != null) {
				String newSignatures = appendRecord(lastSignature, signature);
				DebugLog.log("InAppBilling", "last Signature list："
						+ lastSignature + "   now Signature：" + signature
						+ "    new Signature list：" + newSignatures);
				preferenceStore.putString(SettingKeys.signature,
						newSignatures);
			}

			// 保存JSON
			String lastJsonList = preferenceStore.getString(
					SettingKeys.androidMarketJson, "");
			if (signedData != "" && signedData != null) {
				String newJsonList = appendRecord(lastJsonList, signedData);
				DebugLog.log("InAppBilling", "last json list："
						+ lastJsonList + "   now json list：" + signedData
						+ "    new json list：" + newJsonList);
				preferenceStore.putString(SettingKeys.androidMarketJson,
						newJsonList);
			}

			// 保存transaction
			String lastTransactions = preferenceStore
					.getString(SettingKeys.transactionList, "");
			String currentTransaction = preferenceStore.getString(SettingKeys.transactionRef,
					"");
			if (!TextUtils.isEmpty(currentTransaction)) {
				String newTransactionString = appendRecord(lastTransactions,
						currentTransaction);
				DebugLog.log("InAppBilling",
						"last transaction list：" + lastTransactions
								+ "   now transaction：" + currentTransaction
								+ "     new transaction list："
								+ newTransactionString);
				preferenceStore.putString(SettingKeys.transactionList,
						newTransactionString);
			}

			ArrayList notifyList = new ArrayList();

			DebugLog.log("InAppBilling", "purchases.size() = "
					+ list.size());

			// Each purchase posts its own state to the observer. PURCHASED entries also set the
			// purchased flag, show the success message and run AppUtils.onPurchased, and every
			// non-null notification id is collected.
			for (Iterator it = list.iterator(); it.hasNext();) {
				PurchaseInfo info = (PurchaseInfo) it.next();

				if (info.purchaseState.equals(PurchaseState.PURCHASED)) {
					AppUtils
							.setPurchased(getApplicationContext(), true);
					AppUtils.showMessage(getApplicationContext(),
							getApplicationContext().getString(R.string.pay_success));
					AppUtils.onPurchased(this);
				}

				if (info.notificationId != null) {
					notifyList.add(info.notificationId);
				}

				postPurchaseResponse(info.purchaseState);
			}

			// All collected ids are confirmed together under this command's startId.
			if (!notifyList.isEmpty()) {
				String[] notifyIds = (String[]) notifyList
						.toArray(new String[notifyList.size()]);

				for (String notifyId : notifyIds) {
					DebugLog.log("InAppBilling",
							"confirmPurchase，notifyId:" + notifyId);
				}

				confirmNotifications(startId, notifyIds);
			}
		}
	}

	/**
	 * The entry is removed whether or not a request was found, so each request id is handled at
	 * most once; an unknown id is only logged.
	 */
	private void onResponseCode(long requestId, ResponseCode responseCode) {
		DebugLog.log("InAppBilling",
				"checkResponseCode,requestId:" + requestId
						+ "     responseCode:" + responseCode);

		PendingRequest request = (PendingRequest) sentRequests
				.get(Long.valueOf(requestId));

		if (request != null) {
			request.responseCodeReceived(responseCode);
		}

		sentRequests.remove(Long.valueOf(requestId));
	}

	public void runAllRequests() {

		// Creates and runs a RequestTask with 1 and then with 2.
		new RequestTask(this, 1).runRequest();
		new RequestTask(this, 2).runRequest();
	}

	private void sendIntent(PendingIntent pendingIntent, Intent intent) {
		if (mPurchaseObserver != null) {
			mPurchaseObserver.sendPendingIntent(pendingIntent, intent);
		}
	}

	public void sendRequest(Context context, BillingRequest request,
			ResponseCode responseCode) {
		if (mPurchaseObserver != null) {
			mPurchaseObserver.onRequestResponse(request, responseCode);
		}
	}

	private void postPurchaseResponse(PurchaseState purchaseState) {
		DebugLog.log(
				"InAppBilling",
				"purchaseResponse， mPurchaseObserver="
						+ mPurchaseObserver);
		// Each call starts a new thread running PurchaseStateNotifier, so observer work runs off
		// the caller's thread, and states from one purchase list may be delivered concurrently.
		new Thread(new PurchaseStateNotifier(this, purchaseState)).start();
	}

	/**
	 * A null intent is reported as CANCELED. GET_PURCHASE_INFORMATION first sends empty message
	 * 209 to the observer's handler when both exist, then requests information for the single
	 * notification id. A RESPONSE_CODE intent without response_code is treated as RESULT_ERROR,
	 * and a missing request_id becomes -1. Other actions are ignored.
	 */
	public void handleCommand(Intent intent, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if ("com.jallaren.billing.CONFIRM_NOTIFICATION".equals(action)) {
				String[] notifyIds = intent.getStringArrayExtra("notification_id");
				confirmNotifications(startId, notifyIds);
			} else if ("com.jallaren.billing.GET_PURCHASE_INFORMATION".equals(action)) {
				if (mPurchaseObserver != null
						&& mPurchaseObserver.getHandler() != null) {
					mPurchaseObserver.getHandler().sendEmptyMessage(209);
				}
				String notifyId = intent.getStringExtra("notification_id");
				getPurchaseInformation(startId, new String[] { notifyId });
			} else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
				String signedData = intent.getStringExtra("inapp_signed_data");
				String signature = intent.getStringExtra("inapp_signature");
				handlePurchases(startId, signedData, signature);
			} else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
				long requestId = intent.getLongExtra("request_id", -1L);
				int responseCodeIndex = intent.getIntExtra("response_code",
						ResponseCode.RESULT_ERROR.ordinal());
				ResponseCode responseCode = ResponseCode.fromOrdinal(responseCodeIndex);
				onResponseCode(requestId, responseCode);
			}
		} else {
			postPurchaseResponse(PurchaseState.CANCELED);
		}
	}

	/**
	 * Wraps the trimmed string in a BillingRequest and returns runRequest's result.
	 */
	public boolean isRequestValid(String jsonStringOut) {
		BillingRequest request = new BillingRequest(this,
				jsonStringOut.trim());

		return request.runRequest();
	}

	/**
	 * Removes the text after the last "*" together with that separator: "a*b*c" gives "a*b", while
	 * a single record "abc", null or "" gives "".
	 */
	public static String removeLastRecord(String records) {
		String result = "";

		if (records == null || records.equals("")) {
			return result;
		}

		String subList[] = records.split("\\" + APPEND_SIGNATURE);

		if (subList != null && subList.length > 0 && subList[0] != null) {
			if (subList.length == 1) {
				result = "";
			} else {
				result = records.substring(0, records.length()
						- subList[subList.length - 1].length()
						- APPEND_SIGNATURE.length());
			}

		}

		return result;
	}

	/**
	 * This and getPurchaseInformation each build one request carrying startId and the ids, then
	 * return runRequest's result.
	 */
	private boolean confirmNotifications(int startId, String[] notifyIds) {
		ConfirmNotificationsRequest request = new ConfirmNotificationsRequest(
				this, startId, notifyIds);
		return request.runRequest();
	}

	private boolean getPurchaseInformation(int startId, String[] notifyIds) {
		GetPurchaseInfoRequest request = new GetPurchaseInfoRequest(
				this, startId, notifyIds);
		return request.runRequest();
	}

	public void unbindMarketServices() {
		DebugLog.log("InAppBilling", "unbindMarketServices...");

		// unbindService throws IllegalArgumentException when this connection is not bound. That
		// case is only logged, and stopSelf is not reached.
		try {
			getApplicationContext().unbindService(this);
			marketBillingService = null;
			stopSelf();
		} catch (IllegalArgumentException e) {
			DebugLog.debug("InAppBilling",
							""	+ e);
		}
	}

	/**
	 * Commands arrive through the deprecated onStart callback and are all handled by
	 * handleCommand.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		handleCommand(intent, startId);
	}
}
