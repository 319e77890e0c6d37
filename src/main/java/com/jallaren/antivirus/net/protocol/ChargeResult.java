package com.jallaren.antivirus.net.protocol;

import android.content.ContentValues;

import com.jallaren.antivirus.net.OrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app server answered to one request: the transport result (NetReturnValue; 10 is
 * success), the server's ErrorCode and prompt, the orders it reports, and every value of the
 * answer by element name.
 */
public class ChargeResult {
	public final int resultCode;
	public final int errorCode;
	public final String prompt;
	public final List<OrderInfo> orderList = new ArrayList<OrderInfo>();
	public final ContentValues values;

	public ChargeResult(int resultCode, int errorCode, String prompt, ContentValues values) {
		this.resultCode = resultCode;
		this.errorCode = errorCode;
		this.prompt = prompt;
		this.values = values;
	}

	/** True when the answer arrived and the server reported no error. */
	public boolean isSuccess() {
		return resultCode == 10 && errorCode == 0;
	}
}
