/*
 * Holds one SMS to be reported as spam and builds a copy of it ready for the report. getBase64Sms
 * clones the object, then rewrites the copy's content as single-line Base64 and its receive time
 * from epoch milliseconds to a yyyyMMddHHmmss string, leaving the original unchanged.
 */
package com.jallaren.antivirus.antiharass.model;

import android.util.Base64;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ReportSpamSms extends BaseModel implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    public String mSenderNum;

    public String mRecvTime;

    public String mContent;

    public boolean mIscheck;

    /**
     * Defaults to TYPE_MISS, which is 2 given the chained constants 0, 1, 2.
     */
    public int mSpamType = TYPE_MISS;

    public static final int TYPE_COMMON = 0;
    public static final int TYPE_MISTAKE = TYPE_COMMON + 1;
    public static final int TYPE_MISS = TYPE_MISTAKE + 1;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public ReportSpamSms getBase64Sms() {
        ReportSpamSms sms = null;
        try {
            // Object.clone makes a field-by-field copy, so reassigning the copy's strings below
            // does not alter this object; if cloning fails, null is returned.
            sms = (ReportSpamSms) clone();
            sms.mContent = new String(Base64.encode(sms.mContent.getBytes(), Base64.NO_WRAP));

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Calendar calendar = Calendar.getInstance();
            // mRecvTime must hold decimal milliseconds, and the formatted result uses the device's
            // default time zone.
            calendar.setTimeInMillis(Long.parseLong(sms.mRecvTime));
            sms.mRecvTime = sdf.format(calendar.getTime());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return sms;
    }
}
