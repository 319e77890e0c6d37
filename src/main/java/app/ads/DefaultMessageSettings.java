/*
 * Builds one shared th1 from bj3.d, bj3.MESSAGE and sj1.p() when the class is initialized;
 * AlternateMessageSettings differs only in that third argument.
 */
package app.ads;

import ads_mobile_sdk.bj3;
import ads_mobile_sdk.sj1;
import ads_mobile_sdk.th1;
import ads_mobile_sdk.xi3;
import ads_mobile_sdk.zi3;

public abstract class DefaultMessageSettings {
    static {
        xi3 xi3Var = bj3.d;
        zi3 zi3Var = bj3.MESSAGE;
        sj1 p = sj1.p();
        settings = new th1(xi3Var, zi3Var, p);
    }

    public static final th1 settings;
}
