/*
 * Holds two int-keyed SparseArray tables, one of Map objects and one of BillingDialogInfo entries,
 * filled with putMap and putDialog and read back with getMap and getDialog.
 */
package com.jallaren.billing.boku.sdk.data;

import android.util.SparseArray;

import java.util.Map;

public class BillingData {
	private SparseArray maps;
	private SparseArray dialogs;

	public BillingData() {
		maps = new SparseArray();
		dialogs = new SparseArray();
	}

	/**
	 * Counts only the dialog table, never the maps.
	 */
	public int getDialogCount() {
		return dialogs.size();
	}

	/**
	 * Returns null when nothing was stored under index, because SparseArray.get gives null for a
	 * missing key.
	 */
	public Map getMap(int index) {
		return (Map) maps.get(index);
	}

	public void putDialog(int index, BillingDialogInfo info) {
		dialogs.put(index, info);
	}

	public void putMap(int index, Map map) {
		maps.put(index, map);
	}

	public BillingDialogInfo getDialog(int index) {
		return (BillingDialogInfo) dialogs.get(index);
	}

	public enum ClientMessageKey {

		DIALOG_HEADER,

		DIALOG_MESSAGE,

		BUTTON_POSITIVE,

		BUTTON_NEGATIVE,

		PRICE_MESSAGE,

		TERMS_MESSAGE_1,

		TERMS_MESSAGE_2,

		TERMS_MESSAGE_3,

		TERMS_LINK_TEXT_PRIVACY,

		TERMS_LINK_URL_PRIVACY,

		TERMS_LINK_URL_SUPPORT,

		TERMS_LINK_TEXT_SUPPORT,

		CONTENT_VALIDATION_ERROR_MESSAGE,

		PROGRESS_MESSAGE;
	}
}
