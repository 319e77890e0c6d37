/*
 * Holds the last server answer of the charging chain, rewritten in place by each call to fill,
 * while the dialog code and PaymentStarter read the public fields directly. fill takes the
 * transport result, the parsed AppValue, the raw answer's ContentValues and the phone's virus DB
 * version. A transport failure sets only position 0, action -1, querySucceeded false and the
 * failure code, and leaves the other fields as the earlier answer set them.
 */
package com.jallaren.antivirus.appprotocol;

import android.content.ContentValues;
import android.text.TextUtils;

import com.jallaren.antivirus.net.NetReturnValue;
import com.melrelix.insurance.appprotocol.UserFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * What the last answer of a server command asks the app to do, read from the answer by
 * {@link #fill}: where it goes next (position, the answer's command), how to charge (action, the
 * OperationType, or -1 when there is none), what to show, and the follow-up commands.
 */
public class CommandInfo {

	/** A follow-up command: its default text and one text per payment option. */
	public static class SendCommand {
		private final String command;
		public final String[] magics;

		SendCommand(String command, String[] magics) {
			this.command = command;
			this.magics = magics;
		}

		public String getCommand() {
			return command;
		}
	}

	public int commandId;
	public int position;
	public int action = -1;
	public int returnCode;

	public boolean queryAnswered;
	public boolean querySucceeded;
	public boolean requiresNetwork = true;
	public boolean skipRetry;

	public boolean hasResult;
	public boolean hasTip;
	public boolean hasAd;
	public boolean downloadConfirmed;

	public boolean hasUpdate;
	public String updateVersion;
	public String virusDbVersion;

	public String message;
	public String promptText;
	public ArrayList<ResultItem> prompts;
	public ArrayList<ResultItem> newPrompts;
	public List<ResultEntry> strategies;

	public int nextCommandYes;
	public int nextCommandNo;
	public String paymentUrl;

	public String titleText;
	public String bodyText;
	public String leftText;
	public String rightText;
	public List<PaymentOption> options;
	public ArrayList<String> confirmItems;
	public List<PaymentItem> paymentItems;
	public SendCommand[] sendCommands;

	/**
	 * Takes in the answer to commandId: result is the transport result (10 when the server
	 * answered), localVirusVersion the virus DB version on the phone.
	 */
	void fill(int commandId, int result, AppValue value, ContentValues answer,
			String localVirusVersion) {
		this.commandId = commandId;
		// Only SEND_RECEIVE_SUCCESS counts as answered; otherwise returnCode holds the transport
		// result rather than a server error code.
		queryAnswered = result == NetReturnValue.SEND_RECEIVE_SUCCESS;
		hasResult = true;
		downloadConfirmed = true;
		if (!queryAnswered) {
			position = 0;
			action = -1;
			returnCode = result;
			querySucceeded = false;
			return;
		}
		returnCode = AppProtocolClient.errorCode(answer);
		// Both must hold: with error code 0 but PaymentResult "2", querySucceeded stays false.
		querySucceeded = returnCode == 0 && "1".equals(answer.getAsString("PaymentResult"));
		position = value.responseCommandId;
		// The OperationType key's presence decides whether the answer asks for a charge at all;
		// absent, action is -1 whatever AppValue holds.
		action = answer.containsKey("OperationType") ? value.operationType : -1;
		message = value.chargePrompt;
		promptText = value.chargePrompt;
		nextCommandYes = value.nextStepCmdYes;
		nextCommandNo = value.nextStepCmdNo;
		paymentUrl = value.paymentCenterUrl;

		// Cleared first so prompts of an earlier answer never carry over; it stays null when
		// neither charge prompt nor any message has text.
		newPrompts = null;
		if (!TextUtils.isEmpty(value.chargePrompt)) {
			addPrompt(value.chargePrompt);
		}
		if (value.tempMsgList != null) {
			for (SysMessage msg : value.tempMsgList) {
				if (!TextUtils.isEmpty(msg.str)) {
					addPrompt(msg.str);
				}
			}
		}

		virusDbVersion = value.latestVirusVersion;
		// Plain string comparison: latest "0005" against local "0004" gives an update, and a null
		// local version always does when latest is set.
		hasUpdate = !TextUtils.isEmpty(value.latestVirusVersion) && (localVirusVersion == null
				|| value.latestVirusVersion.compareTo(localVirusVersion) > 0);
		updateVersion = hasUpdate ? value.latestVirusVersion : null;

		options = null;
		strategies = null;
		sendCommands = null;
		titleText = value.multiChargeDesc;
		bodyText = value.chargePrompt;
		leftText = value.freeFunc;
		rightText = value.memberFunc;
		List<AppValue.ChargeOption> charges = value.multiChargeOptionList;
		if (charges != null && !charges.isEmpty()) {
			// Position 21 turns the charges into payment options plus one follow-up command; any
			// other position lists them as strategies.
			if (position == 21) {
				options = new ArrayList<PaymentOption>();
				String[] ids = new String[charges.size()];
				for (int i = 0; i < charges.size(); i++) {
					PaymentOption option = new PaymentOption();
					option.text = charges.get(i).desc;
					option.data = charges.get(i).id;
					options.add(option);
					ids[i] = charges.get(i).id;
				}
				// With ids "a" and "b" this gives one command "a" with magics {"a","b"}; ids[0]
				// exists because the list is not empty.
				sendCommands = new SendCommand[] {new SendCommand(ids[0], ids)};
			} else {
				strategies = new ArrayList<ResultEntry>();
				for (AppValue.ChargeOption charge : charges) {
					// A limit of 2 splits at the first newline only: "Gold\n30 days" gives title
					// "Gold" and subtitle "30 days".
					String[] lines = charge.desc.split("\n", 2);
					strategies.add(new ResultEntry(lines[0].trim(),
							lines.length > 1 ? lines[1].trim() : "", charge.id));
				}
			}
		}
		paymentItems = null;
		// An empty feature list still yields an empty, non-null paymentItems.
		if (value.featureList != null) {
			paymentItems = new ArrayList<PaymentItem>();
			for (UserFeature feature : value.featureList) {
				PaymentItem item = new PaymentItem();
				item.label = feature.displayName;
				item.first = feature.commonUser;
				item.second = feature.member;
				paymentItems.add(item);
			}
		}
	}

	/**
	 * Creates the list on first use, so prompts keep the order they were added in.
	 */
	private void addPrompt(String text) {
		if (newPrompts == null) {
			newPrompts = new ArrayList<ResultItem>();
		}
		ResultItem item = new ResultItem();
		item.text = text;
		newPrompts.add(item);
	}
}
