/*
 * Builds a log-report request for the "adLog/" path. It carries an action string and one
 * colon-joined string of device and app details, which is gathered when the object is constructed.
 */
package com.library.ad.data.net.request;

import android.app.Application;

import com.library.ad.AdUtil2;
import com.library.ad.utils.PhoneUtil;
import com.library.ad.utils.SharedPre;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class LogReportReq extends ApiRequest {

    public String act;
    public String di;

    public LogReportReq(String act) {
        super("adLog/", "");
        this.act = act;
        // The device string is computed once here, so values that can change later, such as the
        // network type, are not refreshed in this object.
        di = buildDeviceInfo();
    }

    private String buildDeviceInfo() {

        Application context = AdUtil2.b();
        List<Object> deviceInfo = new ArrayList();
        deviceInfo.add(PhoneUtil.getAndroidId());
        deviceInfo.add(AdUtil2.a);
        deviceInfo.add(AdUtil2.b().getPackageName());
        deviceInfo.add(PhoneUtil.getAppVersion());
        deviceInfo.add(PhoneUtil.getAppVerCode());
        deviceInfo.add(PhoneUtil.getSdkVersion());
        deviceInfo.add(PhoneUtil.getSdkVerCode());
        deviceInfo.add(PhoneUtil.getPhoneVer());
        deviceInfo.add(PhoneUtil.getUa());
        deviceInfo.add(PhoneUtil.getCountry());
        // The stored new-user flag defaults to true when it is absent; true is sent as 0 and false
        // as 1.
        deviceInfo.add(SharedPre.instance().getBoolean("key_is_new_user", true) ? 0 : 1);
        deviceInfo.add(PhoneUtil.getGoogleAdId(context));
        deviceInfo.add(PhoneUtil.getIMEI(context));
        deviceInfo.add(PhoneUtil.getIMSI(context));
        deviceInfo.add(PhoneUtil.getMacAddr());

        deviceInfo.add(AdUtil2.b);
        deviceInfo.add("1");
        deviceInfo.add(PhoneUtil.getCurrentNetworkType());

        StringBuffer sBuffer = new StringBuffer();
        for (int i = 0; i < deviceInfo.size(); i++) {
            // Each value is URL-encoded before joining, so a colon inside a value becomes %3A and
            // cannot be mistaken for the separator. A null value becomes the text "null" through
            // String.valueOf.
            sBuffer.append(URLEncoder.encode(String.valueOf(deviceInfo.get(i))));
            if (i < deviceInfo.size() - 1) {
                sBuffer.append(":");
            }
        }
        return sBuffer.toString();
    }
}
