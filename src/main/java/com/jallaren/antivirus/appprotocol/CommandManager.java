package com.jallaren.antivirus.appprotocol;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.core.AppContext;
import com.jallaren.antivirus.net.NetReturnValue;
import com.jallaren.antivirus.net.avservice.AVService;
import com.jallaren.antivirus.net.protocol.ChargeResult;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.PreferenceStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the chain of server commands behind one charging dialog ({@link WaitingActivity}): each
 * command goes to the app server on a worker thread with the chain's state (session, chosen
 * charge, payment result, virus file), its answer is read into the {@link CommandInfo}, and the
 * attached handler gets message {@link #MSG_ANSWER}.
 */
public class CommandManager {
	static final int MSG_ANSWER = 1;

	private static CommandManager instance;
	private static final ExecutorService worker = Executors.newSingleThreadExecutor();

	private final Context context;
	private Handler handler;
	private final CommandInfo info = new CommandInfo();
	private AppValue value = new AppValue();
	private volatile int generation = 0;

	private CommandManager(Handler handler, Activity activity) {
		this.context = activity.getApplicationContext();
		this.handler = handler;
	}

	/** The manager; the first call binds it to the handler and activity given. */
	public static synchronized CommandManager getInstance(Handler handler, Activity activity) {
		if (instance == null) {
			instance = new CommandManager(handler, activity);
		}
		return instance;
	}

	public static synchronized boolean hasInstance() {
		return instance != null;
	}

	/** Answers from now on go to this handler and screen. */
	public synchronized void attach(Handler handler, Activity activity) {
		this.handler = handler;
	}

	public CommandInfo getCommandInfo() {
		return info;
	}

	public CommandInfo getInfo() {
		return info;
	}

	/**
	 * Sends commandId to the server; pendingText is the virus DB version to update to for
	 * command 12.
	 */
	public void execute(final int commandId, final boolean background, final int scene,
			final String pendingText) {
		final int started = generation;
		final AppValue chain = value;
		worker.execute(new Runnable() {
			@Override
			public void run() {
				ContentValues session = AppProtocolClient.buildSession(context, scene, background);
				if (commandId == 12 && !TextUtils.isEmpty(pendingText)) {
					session.put("TargetVirusVersion", pendingText);
				}
				if (TextUtils.isEmpty(chain.selectedCharge)) {
					chain.selectedCharge = takeChosenCharge();
				}
				chain.multiChargeOptionList = null;
				chain.tempMsgList = null;
				chain.dialogBoxList = null;
				chain.featureList = null;
				chain.responseCommandId = commandId;
				ChargeResult result = AppProtocolClient.run(context, commandId, session, chain);
				String localVersion = NQSPFManager.getInstance(context).imConfigPrefs
						.getString(NQSPFManager.EnumIMConfig.virusDBVer, "");
				if (commandId == 13 && result.resultCode == NetReturnValue.SEND_RECEIVE_SUCCESS
						&& !TextUtils.isEmpty(chain.downloadVirusVersion)) {
					CommonMethod.saveVirusDbVersion(context, chain.downloadVirusVersion);
				}
				if (chain.dialogBoxList != null) {
					for (DialogBoxForSubscribe box : chain.dialogBoxList) {
						ScenePrompt.save(context, box);
					}
				}
				deliver(started, commandId, result, chain, localVersion);
			}
		});
	}

	private void deliver(int started, int commandId, ChargeResult result, AppValue chain,
			String localVersion) {
		Handler target;
		synchronized (this) {
			if (started != generation) {
				return;
			}
			info.fill(commandId, result.resultCode, chain, result.values, localVersion);
			target = handler;
		}
		if (target != null) {
			target.sendEmptyMessage(MSG_ANSWER);
		}
	}

	/** The charge chosen on a charge screen (CommonUtils.csendmsg), taken once. */
	private String takeChosenCharge() {
		PreferenceStore payPrefs = AppContext.getInstance(context).prefsStore;
		String chosen = payPrefs.getString(NQSPFManager.EnumPay.selectedChargeId, "");
		if (!TextUtils.isEmpty(chosen)) {
			payPrefs.putString(NQSPFManager.EnumPay.selectedChargeId, "");
		}
		return chosen;
	}

	/**
	 * Sends the chosen charge with the answer's follow-up command, in a new charging dialog that
	 * goes on with this chain.
	 */
	public void sendCommand(String command, boolean background) {
		value.selectedCharge = command;
		Intent intent = new Intent(context, WaitingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("commandid", info.nextCommandYes > 0 ? info.nextCommandYes : info.commandId);
		intent.putExtra("isBackground", background);
		intent.putExtra("cleanvalue", false);
		context.startActivity(intent);
	}

	/** The PaymentResult the next command reports. */
	void setPaymentResult(int paymentResult) {
		value.paymentResult = paymentResult;
	}

	/** Drops the answer of the command running. */
	public synchronized void cancel() {
		generation++;
		AVService.getInstance(context).cancel();
	}

	/** The chain is over: the next command starts without a chosen charge or payment result. */
	public synchronized void finishCommand() {
		value.selectedCharge = "";
		value.paymentResult = 0;
		value.chargeId = "";
	}

	/** Forgets the chain and its last answer. */
	public synchronized void reset() {
		generation++;
		value = new AppValue();
		info.fill(0, NetReturnValue.SEND_RECEIVE_ERROR, value, new ContentValues(), null);
		info.prompts = null;
		info.newPrompts = null;
		info.returnCode = 0;
	}
}
