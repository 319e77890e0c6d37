package com.melrelix.insurance.preload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;

import com.melrelix.insurance.appprotocol.AppProtocolClient;
import com.melrelix.insurance.device.DeviceInfoHelper;
import com.melrelix.insurance.util.Logger;
import com.melrelix.insurance.util.NQSPFManager;
import com.melrelix.insurance.util.NetworkUtils;

/**
 * Started, never bound: onBind returns null and all work happens in onCreate.
 */
public class BGActivateService extends Service {

    Context context;
    private PowerManager.WakeLock wakeLock = null;
    private String wakeLockTag;

    private void acquireWakeLock() {

        // Acquires at most once; while a lock object exists, repeated calls do nothing.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {

        // Releases only a held lock, and clears the reference only after release.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        context = this;

        Logger.log("BGActivateService", "BGActivateService onCreate: " + DeviceInfoHelper.getDeviceId(context));

        String deviceid = DeviceInfoHelper.getDeviceId(context);
        // The tag must be set before acquireWakeLock below, which passes it to newWakeLock.
        wakeLockTag = "BGActivateService_IS" + this.getPackageName();

        // An id longer than five characters means there is nothing left to activate
        if (!TextUtils.isEmpty(deviceid) && deviceid.length() > 5) {
            stopSelf();
        }
        else
        {
			NQSPFManager.getInstance(context).defaultPrefs.set(NQSPFManager.EnumDefault.bg_active_tag , true);
            Logger.log("BGActivateService", "BGActivateService onCreate:  set  bg_active_tag as true");
					
					if (NetworkUtils.isConnected(context)) {
						// The callback is registered before the request is sent so the response
						// has a receiver.
						AppProtocolClient.setCallback(new ActivateCallback(BGActivateService.this));
						
						NQSPFManager.getInstance(context).isPrefs.set(NQSPFManager.EnumIs.is_reg_front, false);
						
						Logger.debug("BGActivateService", "BgActivate task timer start register!");
						
						AppProtocolClient.request(null, context, 2, 0, true);
					}
					else
					{
			            Logger.debug("BGActivateService", "BgActivate task timer stop self !");
			            // With no network, the background-register flag is cleared before
			            // stopping.
			            NQSPFManager.getInstance(getApplicationContext()).deviceInfoPrefs.set(NQSPFManager.EnumJallaRen.isbackground_register, false);
			            stopSelf();
					}	
            		// Runs in both branches, even after stopSelf, because the service is not
            		// destroyed at once; onDestroy releases the lock.
            		acquireWakeLock();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public void onDestroy() {

    	Logger.log("AlarmManagerTest", "---------------BGActivateService onDestroy: " + DeviceInfoHelper.getDeviceId(this));    	
    	PreloadCleaner.clean(context);
        releaseWakeLock();
        // Cleared on every destroy path, including after a successful request.
        NQSPFManager.getInstance(getApplicationContext()).deviceInfoPrefs.set(NQSPFManager.EnumJallaRen.isbackground_register, false);
        super.onDestroy();
    }


}
