/*
 * Static helpers that read and write points-mall settings in the preference store that
 * NQSPFManager returns for the CrashApplication instance. Each method wraps its store access in a
 * try/catch that only prints the stack trace, so a failed write leaves the old value in place and
 * callers are never told. The two date and point setters turn text into numbers before storing it.
 * isPointsMallSupported returns false no matter what is stored.
 */
package com.jallaren.antivirus.store.data.pointsproduct;

import android.text.TextUtils;

import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumCainsSoftware;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PointsProductManager {

	public enum PointsMallConnectType {

		None,

		Get_product,

		Pay_product,

		syn_points;
	}

	/**
	 * Returns a constant; the is_nqpointsmall_enable value that setMallEnabled writes is not read
	 * here.
	 */
	public static boolean isPointsMallSupported() {

		return false;
	}

	public static void setMallEnabled(boolean enabled) {

		try {
			LogUtils.logDebug("CommonUtils", "is_nqpointsmall_enable : " + (enabled ? "true" : "false"));
			NQSPFManager.getInstance(CrashApplication.getInstance()).cainsSoftwarePrefs.put(EnumCainsSoftware.is_nqpointsmall_enable,
					Boolean.valueOf(enabled));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void setEntranceEnabled(boolean enabled) {

		try {
			NQSPFManager.getInstance(CrashApplication.getInstance()).cainsSoftwarePrefs.put(EnumCainsSoftware.points_entrance,
					Boolean.valueOf(enabled));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isEntranceEnabled() {

		try {
			// A missing entry reads as false, and a store failure also falls through to false.
			return NQSPFManager.getInstance(CrashApplication.getInstance()).cainsSoftwarePrefs.get(
					EnumCainsSoftware.points_entrance,
					Boolean.valueOf(false));
		} catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void setExpirationNotice(String message) {

		try {
			NQSPFManager.getInstance(CrashApplication.getInstance()).cainsSoftwarePrefs.putString(
					EnumCainsSoftware.expiration_notice, message);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A non-empty value is parsed as yyyy-MM-dd and stored as epoch milliseconds at midnight in
	 * the device's default time zone. Empty or null stores 0. Text that does not parse throws
	 * ParseException, which is caught, so nothing is stored.
	 */
	public static void setExpiredDate(String message) {

		try {
			if (!TextUtils.isEmpty(message)) {

				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date date = dateFormat.parse(message);
				NQSPFManager.getInstance(CrashApplication.getInstance()).cainsSoftwarePrefs.put(EnumCainsSoftware.points_expired_date, date.getTime());

			} else {

				NQSPFManager.getInstance(CrashApplication.getInstance()).cainsSoftwarePrefs.put(EnumCainsSoftware.points_expired_date, 0l);
			}

		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty or null is stored as 0 and "35" as 35. Text that is not an integer, such as "12a",
	 * throws NumberFormatException inside the try, so the previous value stays.
	 */
	public static void setExpiredPoint(String points) {

		try {

			if (TextUtils.isEmpty(points)) {

				points = "0";
			}

			NQSPFManager.getInstance(CrashApplication.getInstance()).cainsSoftwarePrefs.put(EnumCainsSoftware.expired_point,
					Integer.parseInt(points));

		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
