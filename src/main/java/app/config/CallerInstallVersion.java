/*
 * Stores a version number in shared preferences once. Later calls leave an existing value
 * unchanged.
 */
package app.config;

import com.library.ad.utils.PhoneUtil;
import com.library.ad.utils.SharedPre;

public abstract class CallerInstallVersion {
    public static String callerInstallVersionKey = "key_caller_install_version";

    /**
     * 若尚未保存该值：已有广告更新版本时沿用其值，否则保存当前应用版本号。
     */
    public static void initCallerInstallVersion() {
        // The contains check makes repeated calls harmless, so the method can run at every start
        // and still keep the first saved value.
        if (!SharedPre.instance().contains(callerInstallVersionKey)) {
            if (SharedPre.instance().contains("key_ad_update_version")) {
                SharedPre.instance().saveLong(callerInstallVersionKey,
                        SharedPre.instance().getLong("key_ad_update_version"));
            } else {
                SharedPre.instance().saveLong(callerInstallVersionKey, PhoneUtil.getAppVerCode());
            }
        }
    }
}
