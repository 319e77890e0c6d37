/*
 * Binder proxy that implements GassService by handing the remote IBinder and its interface
 * descriptor string to BaseBinderProxy.
 */
package app.ads;

import ads_mobile_sdk.BaseBinderProxy;

import android.os.IBinder;

/** Binder proxy for the Gass service. */
public final class GassServiceProxy extends BaseBinderProxy implements GassService {
    public GassServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.gass.internal.IGassService");
    }
}
