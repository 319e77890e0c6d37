package com.jallaren.antivirus.appprotocol;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.NqUtil;
import com.jallaren.antivirus.Security;
import com.jallaren.antivirus.common.AccountPrefs;
import com.jallaren.antivirus.common.AppInfoUtil;
import com.jallaren.antivirus.net.HttpHandler;
import com.jallaren.antivirus.net.NetReturnValue;
import com.jallaren.antivirus.net.avservice.AVService;
import com.jallaren.antivirus.net.avservice.request.Request;
import com.jallaren.antivirus.net.avservice.response.Response;
import com.jallaren.antivirus.net.protocol.ChargeCallback;
import com.jallaren.antivirus.net.protocol.ChargeResult;
import com.jallaren.antivirus.payment.PaymentListener;
import com.jallaren.antivirus.store.core.PurchasableProductsStore;
import com.jallaren.antivirus.store.core.points.PointsAccount;
import com.jallaren.antivirus.store.data.AppDataStore;
import com.jallaren.antivirus.store.data.pointsproduct.PointsProductManager.PointsMallConnectType;
import com.jallaren.antivirus.store.net.PointsProductResponse;
import com.jallaren.antivirus.store.net.SoftResponse;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumJallaRen;
import com.melrelix.antivirus20.R;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.net.Proxy;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.MemberPrefs;

/**
 * The screens' way to the app server (A-AV/5.0). Each request runs on one worker thread through
 * {@link AVService}; what the server answers is kept (UID, session), handed to the given
 * {@link ChargeCallback} and, when a screen asked, reported to it on the main thread: the
 * waiting dialog closes, then onNetConnectFinished or onNetConnectFail, then doClickNeeded.
 * Requests that run as a dialog of their own (upgrade to member, feedback) start
 * {@link WaitingActivity}.
 */
public class AppProtocolClient {
	private static final String TAG = "AppProtocolClient";

	static final int CMD_CARD_CHARGE = 2;
	static final int CMD_FEEDBACK = 5;
	static final int CMD_UPGRADE = 9;
	static final int CMD_REGISTER = 19;
	static final int CMD_SCORE_APPS = 43;
	static final int CMD_POINTS_MALL = 44;
	static final int CMD_SYNC_POINTS = 45;

	private static final ExecutorService worker = Executors.newSingleThreadExecutor();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** The session the server gave last; sent back with the next request. */
	private static volatile String sessionInfo;
	private static volatile ChargeCallback defaultCallback;
	private static volatile int generation = 0;

	private static AppProtocolClient instance;
	private final Activity activity;
	private final Context context;

	private AppProtocolClient(Activity activity, Context context) {
		this.activity = activity;
		this.context = context.getApplicationContext();
	}

	public static synchronized AppProtocolClient getInstance(Activity activity, Context context) {
		if (instance == null || instance.activity != activity) {
			instance = new AppProtocolClient(activity, context);
		}
		return instance;
	}

	/** The callback that gets the answers of requests made without one. */
	public static void setCallback(ChargeCallback callback) {
		defaultCallback = callback;
	}

	/** Drops the answers of requests still running; they reach no screen or callback. */
	public static void cancelRequests() {
		generation++;
	}

	/** Card activation: the card number is checked by the server (command 2). */
	public static void activateCard(Activity activity, Context context) {
		startActivation(activity, context);
	}

	/**
	 * Sends command 2 and records the outcome in cardchargesuccess: the card is good only when the
	 * server reports no error and a member. The screen then reads it in doClickNeeded.
	 */
	public static void startActivation(final Activity activity, Context context) {
		final Context app = context.getApplicationContext();
		showWaiting(activity);
		execute(app, activity, null, CMD_CARD_CHARGE, 0, false, new Outcome() {
			@Override
			public void onAnswer(ChargeResult result) {
				boolean success = result.isSuccess()
						&& "Y".equalsIgnoreCase(result.values.getAsString("isMember"));
				NQSPFManager.getInstance(app).jallarenPrefs.setBoolean(EnumJallaRen.cardchargesuccess,
						success);
			}
		});
	}

	/**
	 * Offline activation checks what is stored on the phone only; the screen reads it in
	 * doClickNeeded.
	 */
	public static void startOfflineActivation(final Activity activity, ChargeCallback callback) {
		if (activity instanceof BaseActivity) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					((BaseActivity) activity).doClickNeeded();
				}
			});
		}
	}

	/** The charge dialog for becoming a member, from the given scene. */
	public static void requestUpgradeToMember(Activity activity, ChargeCallback callback, int scene) {
		Intent intent = new Intent(activity, WaitingActivity.class);
		intent.putExtra("commandid", CMD_UPGRADE);
		intent.putExtra("clientScene", scene);
		activity.startActivity(intent);
	}

	/** Sends the saved feedback to the server, shown as a command of its own. */
	public static void showProtocol(Activity activity, Context context) {
		Intent intent = new Intent(activity, WaitingActivity.class);
		intent.putExtra("commandid", CMD_FEEDBACK);
		activity.startActivity(intent);
	}

	/**
	 * The points mall's products (command 44); while a product is being paid for, this request
	 * goes on with the payment, else it is the mall's product list.
	 */
	public static void requestPointsMall(Activity activity, ChargeCallback callback) {
		if (PointsAccount.currentCommand != PointsMallConnectType.Pay_product) {
			PointsAccount.currentCommand = PointsMallConnectType.Get_product;
		}
		execute(activity.getApplicationContext(), activity, callback, CMD_POINTS_MALL, 0, true, null);
	}

	/**
	 * The apps to install for points (command 43), kept in the store's database; whereType is the
	 * entry the list was opened from.
	 */
	public static void requestScoreApps(Activity activity, ChargeCallback callback, String whereType) {
		showWaiting(activity);
		int scene = 0;
		try {
			scene = Integer.parseInt(whereType);
		} catch (NumberFormatException e) {
			// no scene
		}
		execute(activity.getApplicationContext(), activity, callback, CMD_SCORE_APPS, scene, false, null);
	}

	/**
	 * Command 43: like run, and the SoftInfo list of the answer goes to the store's database;
	 * command 44: the PointsProduct list goes to the points mall's products and the points are kept.
	 * Its answer is read here, as the common answer handler does not read the lists.
	 */
	static ChargeResult runScoreApps(Context context, int command, ContentValues session, AppValue value) {
		HttpHandler http = new HttpHandler();
		Proxy proxy = NqUtil.getApnProxy(context);
		if (proxy != null) {
			http.setProxy(proxy);
		} else {
			http.NoProxy();
		}
		value.sessionInfo = sessionInfo;
		value.requestCommandId = command;
		http.sendAppServerRequest(new Request(session, context, value).getRequestBytes(command));
		byte[] answer = http.getResponsebytes();
		if (answer == null) {
			return new ChargeResult(NetReturnValue.SEND_RECEIVE_ERROR, -1, null, session);
		}
		final Response common = new Response(session, value);
		final SoftResponse list = SoftResponse.getInstance(value);
		final PointsProductResponse products = command == CMD_POINTS_MALL ? new PointsProductResponse(value) : null;
		try {
			Xml.parse(new String(Security.decrypt(answer)), new DefaultHandler() {
				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes)
						throws SAXException {
					common.startElement(uri, localName, qName, attributes);
					list.startElement(uri, localName, qName, attributes);
					if (products != null) {
						products.startElement(uri, localName, qName, attributes);
					}
				}

				@Override
				public void endElement(String uri, String localName, String qName) throws SAXException {
					common.endElement(uri, localName, qName);
					list.endElement(uri, localName, qName);
					if (products != null) {
						products.endElement(uri, localName, qName);
					}
				}

				@Override
				public void characters(char[] ch, int start, int length) throws SAXException {
					common.characters(ch, start, length);
					list.characters(ch, start, length);
					if (products != null) {
						products.characters(ch, start, length);
					}
				}
			});
		} catch (SAXException | RuntimeException e) {
			return new ChargeResult(NetReturnValue.PARSE_XML_ERROR, -1, null, session);
		} finally {
			list.reset();
		}
		if (!TextUtils.isEmpty(session.getAsString("SessionInfo"))) {
			sessionInfo = session.getAsString("SessionInfo");
		}
		if (value.softwareList != null) {
			AppDataStore.saveOffered(context, value.softwareList);
		}
		if (value.pointsProductList != null) {
			PurchasableProductsStore.getInstance(context).saveProducts(value.pointsProductList);
			String score = session.getAsString("score");
			if (!TextUtils.isEmpty(score)) {
				AccountPrefs.setPoints(context, score);
			}
		}
		return new ChargeResult(NetReturnValue.SEND_RECEIVE_SUCCESS, errorCode(session),
				session.getAsString("Prompt"), session);
	}

	/** A command named by its number, for a screen. */
	public static void request(Activity activity, ChargeCallback callback, String command) {
		execute(activity.getApplicationContext(), activity, callback, Integer.parseInt(command), 0, false,
				null);
	}

	public static void syncAccount(ChargeCallback callback, Context context) {
		execute(context.getApplicationContext(), null, callback, CMD_REGISTER, 0, true, null);
	}

	public static void syncPoints(ChargeCallback callback, Context context) {
		execute(context.getApplicationContext(), null, callback, CMD_SYNC_POINTS, 0, true, null);
	}

	/** Registers this phone with the server in the background, which gives it its UID. */
	public static void send(ChargeCallback callback, Context context) {
		execute(context.getApplicationContext(), null, callback, CMD_REGISTER, 0, true, null);
	}

	/** Connects to the server (a points sync); no request of this protocol carries usage logs. */
	public static void uploadLogs(ChargeCallback callback, Context context) {
		execute(context.getApplicationContext(), null, callback, CMD_SYNC_POINTS, 0, true, null);
	}

	public static void sendLogs(ChargeCallback callback, Activity activity) {
		uploadLogs(callback, activity.getApplicationContext());
	}

	/**
	 * Registration by text message goes to the server as a registration request; when it is
	 * answered, the phone no longer needs registering.
	 */
	public void registerBySms(ChargeCallback callback, Context context, final PaymentListener listener) {
		final Context app = context.getApplicationContext();
		execute(app, null, callback, CMD_REGISTER, 0, true, new Outcome() {
			@Override
			public void onAnswer(ChargeResult result) {
				if (result.isSuccess()) {
					NQSPFManager.getInstance(app).guideRegisterPrefs.putBoolean(
							NQSPFManager.EnumGuideRegister.sms_register_is_need_to_register, false);
				}
				if (listener != null) {
					listener.onPaymentFinished(0);
				}
			}
		});
	}

	/** Work done on the worker thread with an answer, before it is reported. */
	interface Outcome {
		void onAnswer(ChargeResult result);
	}

	private static void showWaiting(Activity activity) {
		if (activity instanceof BaseActivity) {
			BaseActivity screen = (BaseActivity) activity;
			screen.createWaitingDialog(screen.getString(R.string.cs_1), null);
		}
	}

	/** The request values every command carries. */
	static ContentValues buildSession(Context context, int scene, boolean background) {
		ContentValues session = new ContentValues();
		session.put("IMEI", AppInfoUtil.getImei(context));
		session.put("IMSI", AppInfoUtil.getImsi(context));
		session.put("UID", MemberPrefs.getUid(context));
		session.put("LocalVirusVersion", NQSPFManager.getInstance(context).imConfigPrefs
				.getString(NQSPFManager.EnumIMConfig.virusDBVer, ""));
		session.put("ClientScene", String.valueOf(scene));
		session.put("IsBackground", background);
		return session;
	}

	/**
	 * Sends one command and waits for the answer, on the calling thread. The session and UID the
	 * server gives are kept.
	 */
	static ChargeResult run(Context context, int command, ContentValues session, AppValue value) {
		value.sessionInfo = sessionInfo;
		int code = AVService.getInstance(context).request(command, null, session, value);
		String prompt = value.chargePrompt;
		if (code == NetReturnValue.SEND_RECEIVE_SUCCESS) {
			if (!TextUtils.isEmpty(value.sessionInfo)) {
				sessionInfo = value.sessionInfo;
			}
			String uid = session.getAsString("UID");
			if (!TextUtils.isEmpty(uid) && !uid.equals(MemberPrefs.getUid(context))) {
				NQSPFManager.getInstance(context).jallarenPrefs.putString(EnumJallaRen.uid, uid);
			}
			String score = session.getAsString("score");
			if (!TextUtils.isEmpty(score)) {
				AccountPrefs.setPoints(context, score);
			}
		}
		return new ChargeResult(code, errorCode(session), prompt, session);
	}

	/** The answer's ErrorCode; 0 when it gives none. */
	static int errorCode(ContentValues answer) {
		try {
			return Integer.parseInt(answer.getAsString("ErrorCode").trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static void execute(final Context context, final Activity activity,
			final ChargeCallback callback, final int command, final int scene,
			final boolean background, final Outcome outcome) {
		final int started = generation;
		worker.execute(new Runnable() {
			@Override
			public void run() {
				ChargeResult result;
				try {
					ContentValues session = buildSession(context, scene, background);
					result = command == CMD_SCORE_APPS || command == CMD_POINTS_MALL
							? runScoreApps(context, command, session, new AppValue())
							: AppProtocolClient.run(context, command, session, new AppValue());
				} catch (RuntimeException e) {
					LogUtils.logException(TAG, e);
					result = new ChargeResult(NetReturnValue.UNKNOWN_ERROR, -1, null, new ContentValues());
				}
				if (started != generation) {
					return;
				}
				if (outcome != null) {
					outcome.onAnswer(result);
				}
				report(activity, callback, result, started);
			}
		});
	}

	private static void report(final Activity activity, final ChargeCallback callback,
			final ChargeResult result, final int started) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (started != generation) {
					return;
				}
				ChargeCallback target = callback != null ? callback : defaultCallback;
				if (target != null) {
					target.deliver(result);
				}
				if (!(activity instanceof BaseActivity) || activity.isFinishing()) {
					return;
				}
				BaseActivity screen = (BaseActivity) activity;
				screen.cancelWaitingDialog();
				if (result.resultCode == NetReturnValue.SEND_RECEIVE_SUCCESS) {
					screen.onNetConnectFinished(result.prompt);
				} else {
					screen.onNetConnectFail(result.resultCode);
				}
				screen.doClickNeeded();
			}
		});
	}
}
