package com.jallaren.antivirus.appprotocol;

import android.text.TextUtils;

/**
 * One free strategy the server offers: its name, description and the id sent back when it is
 * chosen. Stored as name, description and data joined by "#@#"; a list of them is joined by
 * "%!%".
 */
public class ResultEntry {
	private static final String FIELD_SEPARATOR = "#@#";
	private static final String ENTRY_SEPARATOR = "%!%";

	private String name = "";
	private String description = "";
	private String data = "";

	public ResultEntry() {
	}

	ResultEntry(String name, String description, String data) {
		this.name = name == null ? "" : name;
		this.description = description == null ? "" : description;
		this.data = data == null ? "" : data;
	}

	/** The stored entries of a joined list, or null when there are none. */
	public static String[] splitEntries(String joined) {
		if (TextUtils.isEmpty(joined)) {
			return null;
		}
		return joined.split(java.util.regex.Pattern.quote(ENTRY_SEPARATOR));
	}

	/** Reads a stored entry into this one; missing fields are empty. */
	public ResultEntry parse(String stored) {
		String[] fields = (stored == null ? "" : stored).split(
				java.util.regex.Pattern.quote(FIELD_SEPARATOR), -1);
		name = fields.length > 0 ? fields[0] : "";
		description = fields.length > 1 ? fields[1] : "";
		data = fields.length > 2 ? fields[2] : "";
		return this;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getData() {
		return data;
	}

	@Override
	public String toString() {
		return name + FIELD_SEPARATOR + description + FIELD_SEPARATOR + data;
	}
}
