/*
 * Stand-in for the Boku carrier-billing SDK's SIM facts, which can't be had: read from the framework's TelephonyManager.
 * load fails when no SIM card is ready.
 */
package phone;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfo {
    private String operator = "";
    private String carrierName = "";
    private String msisdn;

    public void load(Context context) throws PhoneInfoException {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            throw new PhoneInfoException("SIM card not ready");
        }
        operator = tm.getSimOperator() == null ? "" : tm.getSimOperator();
        carrierName = tm.getSimOperatorName() == null ? "" : tm.getSimOperatorName();
        try {
            msisdn = tm.getLine1Number();
        } catch (SecurityException e) {
            msisdn = null;
        }
    }

    public String getMcc() {
        return operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    public String getMnc() {
        return operator.length() > 3 ? operator.substring(3) : "";
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getCarrierCode() {
        return operator;
    }

    public String getCarrierName() {
        return carrierName;
    }
}
