/*
 * Device-info signal task built on yy2. Its hook invokes a supplied reflective method and copies
 * the three values that call returns into the shared signals object. Each batch of writes holds
 * the signals object's lock.
 */
package app.ads;

import ads_mobile_sdk.w83;
import ads_mobile_sdk.wi0;
import ads_mobile_sdk.yy2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class DeviceSignalsTask extends yy2 {
    public DeviceSignalsTask(ads_mobile_sdk.lg signals, TaskContext taskContext, w83 reporter) {
        // Passes two fixed strings, the signals, the task context and a reporter obtained for the
        // device-info event id up to yy2.
        super("wSe4xFPdnPutyswTVAIdWrczQHHj3IilJjirL81xWd4+g+PZKSvtFcMuj68NGUY9", "SMLXMJTSkPzXvSvxjQUPPD8pdVK0y9ARHSsLr8Z2z/0=", signals, taskContext, reporter.a(wi0.EVENT_ID_DEVICE_INFO_SIGNALS_TASK));
    }

    @Override // ads_mobile_sdk.yy2
    public final void a(Method method, ads_mobile_sdk.lg signals) throws IllegalAccessException, InvocationTargetException {
        // Preset values are written before the call, so if invoke throws, the signals hold E, 0
        // and D rather than earlier values.
        synchronized (signals) {
            signals.S("E");
            signals.R(0L);
            signals.M("D");
        }
        // The method is invoked with an empty-string receiver and no arguments; its result must be
        // an array ordered String, Long, String.
        Object[] objArr = (Object[]) com.google.common.base.n_2.r((Object[]) method.invoke("", null));
        synchronized (signals) {
            signals.S((String) objArr[0]);
            signals.R((Long) objArr[1]);
            signals.M((String) objArr[2]);
        }
    }
}
