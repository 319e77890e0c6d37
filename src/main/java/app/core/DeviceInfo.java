/*
 * Gathers device and build identifiers into static fields, filled once when the class first loads,
 * from Build and helper calls. It also holds a mutable feature flag, a timeout and a set of
 * numeric status codes. Several fields repeat others: MODEL_NAME copies DEVICE_MODEL, PARTNER_CODE
 * copies PARTNER_ID, and DEVICE_SECRET and INSTALL_KEY rerun the same calls as DEVICE_KEY and
 * FINGERPRINT_ID.
 */
package app.core;

import android.os.Build;

import com.jallaren.antivirus.common.CommonMethod;

import com.jallaren.antivirus.util.AndroidVersion;

public abstract class DeviceInfo {

	public static final String DEVICE_KEY   = CommonMethod.getAndroidVersionCode();
	public static final String PARTNER_ID   = AppConstants.PARTNER_ID;
	public static final String DEVICE_MODEL = Build.MODEL;
	public static final String OS_VERSION   = Build.VERSION.RELEASE;
	public static final String BUILD_DISPLAY = Build.DISPLAY;
	public static final String HARDWARE_ID = AndroidVersion.getHardwareId();
	public static final String FINGERPRINT_ID = AndroidVersion.getFingerprintId();
	
	public static boolean featureEnabled = true;
	/**
	 * Timeout in milliseconds, so 30000 is thirty seconds; it is non-final, so any caller may
	 * change it for everyone.
	 */
	public static int TIMEOUT_MS   = 30000;
	public static final String MODEL_NAME  = DEVICE_MODEL;
	/**
	 * Prefixes the release string with A, so a device reporting "10" yields "A10".
	 */
	public static final String VERSION_TAG = "A" + OS_VERSION;
	public static final String DEVICE_SECRET = CommonMethod.getAndroidVersionCode();
	public static final String PARTNER_CODE  = PARTNER_ID;
	public static final String INSTALL_KEY   = AndroidVersion.getFingerprintId();
	
    public static int STATUS_NONE = 0;
    public static int STATUS_DONE = 4;
	public static int STATUS_FAILED = 3;
	public static int STATUS_RUNNING = 1;
	public static int STATUS_PAUSED = 2;
	public static int STATUS_CANCELLED = 3;
	public static int STATUS_ERROR = 6;
	
	public static String MARKET_URL = "market://details?id=com.melrelix.antivirus20";
	/**
	 * Starts with & so it can follow the id parameter of MARKET_URL; its own values are already
	 * percent-encoded.
	 */
	public static String REFERRAL_SUFFIX = "&referrer=utm_source%3DNQMS%26utm_medium%3DButton";
	
}
