/*
 * Stand-in for the Boku carrier-billing SDK's SMS receiver registry, which can't be had. Its receiver would hand the panel
 * the Boku server's SMS; this one takes none. loadProvider loads the intent-handler provider the
 * panel names.
 */
package service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.garsafen.mobile.android.IntentHandlerProvider;

import java.util.Set;

public class SmsReceiverRegistry {
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    public SmsReceiverRegistry(int sdkVersion, Handler handler, Set sources) {
    }

    public BroadcastReceiver getReceiver() {
        return receiver;
    }

    public static IntentHandlerProvider loadProvider(String className) {
        try {
            return (IntentHandlerProvider) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
