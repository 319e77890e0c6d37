/*
 * Builds one shared th1 from bj3.d, bj3.MESSAGE and nn.o() when the class is initialized;
 * DefaultMessageSettings differs only in that third argument.
 */
package app.ads;

import ads_mobile_sdk.bj3;
import ads_mobile_sdk.th1;
import ads_mobile_sdk.xi3;
import ads_mobile_sdk.zi3;

public abstract class AlternateMessageSettings {
    static {
        xi3 xi3Var = bj3.d;
        zi3 zi3Var = bj3.MESSAGE;
        ads_mobile_sdk.nn o = ads_mobile_sdk.nn.o();
        settings = new th1(xi3Var, zi3Var, o);
    }

    public static final th1 settings;
}
