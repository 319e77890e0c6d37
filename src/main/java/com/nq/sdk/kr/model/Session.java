/*
 * A serializable record of one command string with start and end timestamps in epoch milliseconds,
 * plus helpers that print one session or a list of them.
 */
package com.nq.sdk.kr.model;

import com.nq.sdk.SdkGlobals;
import com.nq.sdk.kr.core.util.TimeFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class Session implements Serializable {

	private static final long serialVersionUID = 1L;
	public long begin;
	public long end;
	public final String cmd;
	public int id;

	public Session(final String cmd) {
		this.cmd = cmd;
		// Only begin is stamped here, so end stays 0 until a caller sets it.
		begin = System.currentTimeMillis();
	}

	public static String toPrettyString(final Session session) {
		return session == null ? "null" : String.format(" %s, %s, %s ",
				session.cmd, TimeFormatter.format(session.begin), TimeFormatter
						.format(session.end));
	}

	public static String toPrettyString(final ArrayList<Session> session) {
		String str = "null";
		// A null list, or debug mode being off, both give the literal "null", so release builds
		// never format the list.
		if (session == null || !SdkGlobals.debugEnabled)
			return str;

		final StringBuilder sb = new StringBuilder();
		for (Session s : session) {
			if (s != null)
				sb.append(toPrettyString(s));
		}
		str = sb.toString();

		return str;
	}

	@Override
	public boolean equals(final Object o) {
		boolean ret = false;

		if (o == null || !(o instanceof Session))
			return false;
		Session son = (Session) o;
		// Equality uses cmd, begin and end but ignores id, so two sessions with different ids but
		// the same command and times are equal.
		if (son.cmd.equals(this.cmd) && son.begin == this.begin
				&& son.end == this.end)
			ret = true;

		return ret;
	}

	@Override
	public int hashCode() {
		int h = cmd == null ? 0 : cmd.hashCode();
		// Folds the 64-bit time into 32 bits by XORing its high and low halves, which keeps
		// hashCode consistent with the fields equals compares.
		h = 31 * h + (int) (begin ^ (begin >>> 32));
		h = 31 * h + (int) (end ^ (end >>> 32));
		return h;
	}

	@Override
	public String toString() {
		return String.format(Locale.getDefault(), "%s-%d-%d", cmd, begin, end);
	}

}
