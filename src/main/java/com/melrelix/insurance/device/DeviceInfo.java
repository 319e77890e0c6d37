package com.melrelix.insurance.device;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.melrelix.antivirus20.R;
import com.melrelix.insurance.util.NQSPFManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Facts about the device and the policy's dates as the insurance screens show them.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /**
     * The insurer's customer-service number.
     */
    public static String getServiceNumber(Context context) {
        return context.getString(R.string.ins_service_number);
    }

    /**
     * The SIM's state as its TelephonyManager number in text; "0" (unknown) without telephony.
     */
    public static String getSimState(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "0" : String.valueOf(tm.getSimState());
    }

    /**
     * The number the user gave for the service, or the SIM's own number; "" when neither is known.
     */
    public static String getPhoneNumber(Context context) {
        String number = NQSPFManager.getInstance(context).isPrefs.getString(NQSPFManager.EnumIs.user_input_phone_num, "");
        if (TextUtils.isEmpty(number)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                number = tm == null ? null : tm.getLine1Number();
            } catch (SecurityException e) {
                number = null;
            }
        }
        return number == null ? "" : number;
    }

    /**
     * Tells the user the find-service request was taken.
     */
    public static void handleServiceFound(Activity activity) {
        Toast.makeText(activity, R.string.ins_service_found, Toast.LENGTH_LONG).show();
    }

    /**
     * An 11-digit mobile number, digits only.
     */
    public static boolean isValidPhoneNumber(String number) {
        return number != null && number.matches("\\d{11}");
    }

    /**
     * The phone's IMEI, "" when it can't be read (no telephony, or no permission).
     */
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The id the server gave this user (the device's id); "" before activation.
     */
    public static String getUserId(Context context) {
        return DeviceInfoHelper.getDeviceId(context);
    }

    public static boolean isValidEmail(String email) {
        return email != null && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The country of the SIM (upper case), else of the network, else of the locale.
     */
    public static String getRegion(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = null;
        if (tm != null) {
            iso = tm.getSimCountryIso();
            if (TextUtils.isEmpty(iso)) {
                iso = tm.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        return iso.toUpperCase(Locale.US);
    }

    /**
     * A stored policy time as yyyy-MM-dd: the server's yyyyMMddHHmmss or yyyyMMdd, or epoch
     * milliseconds. Any other text is returned as it is.
     */
    public static String formatDate(String time) {
        if (time == null || !time.matches("\\d+")) {
            return time;
        }
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            if (time.length() == 14) {
                return out.format(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(time));
            }
            if (time.length() == 8) {
                return out.format(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(time));
            }
            if (time.length() == 13) {
                return out.format(new Date(Long.parseLong(time)));
            }
        } catch (ParseException e) {
            return time;
        }
        return time;
    }

    /**
     * A yyyy-MM-dd date in the user's long date form; any other text is returned as it is.
     */
    public static String toDisplayDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            in.setLenient(false);
            return DateFormat.getDateInstance(DateFormat.LONG).format(in.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
