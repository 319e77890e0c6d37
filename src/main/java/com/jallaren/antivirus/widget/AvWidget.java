/*
 * Home-screen widget with toggle buttons for wifi, auto-rotate and the ringer, a task-clean
 * button, a net-apps button and status text for memory and app counts. buildViews gives each
 * button a broadcast back to this class, with the action number in a "custom:" data URI. onReceive
 * parses that number, runs the matching action and redraws every widget instance. Until the first
 * run is done, taps open the splash screen and no status is bound. Turning wifi on sets an RTC
 * alarm that broadcasts WIFI_TIMEOUT_STATE after a wait. Turning wifi off, or receiving
 * INIT_WIFI_SETTINGS, cancels that alarm.
 */
package com.jallaren.antivirus.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.provider.Settings;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.jallaren.antivirus.AntiVirusSplash;
import com.jallaren.antivirus.common.AppInfoUtil;
import com.jallaren.antivirus.common.JNIInterface;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.taskmanager.DialogActivity;
import com.jallaren.antivirus.trafficmonitor.TrafficUtils;
import com.jallaren.device.DeviceUtils;
import com.melrelix.antivirus20.R;

import java.util.List;

public class AvWidget extends AppWidgetProvider implements LocationListener {
    static final ComponentName COMPONENT = new ComponentName("com.melrelix.antivirus20", "com.jallaren.antivirus.widget.AvWidget");

    /**
     * Action numbers are carried as the scheme-specific part of the click intent's data, e.g.
     * ACTION_TOGGLE_RINGER gives "custom:7", and onReceive parses it back with Integer.parseInt.
     */
    private static final int ACTION_TOGGLE_WIFI = 0;

    private static final int ACTION_DISPLAY_SETTINGS = 1;

    private static final int ACTION_GPS_SETTINGS = 2;

    private static final int ACTION_TOGGLE_AIRPLANE_MODE = 3;

    private static final int ACTION_TOGGLE_BLUETOOTH = 4;

    private static final int ACTION_SYNC = 5;

    private static final int ACTION_HIDE_WIDGET = 6;

    private static final int ACTION_TOGGLE_RINGER = 7;

    private static final int ACTION_SHOW_NET_APPS = 8;

    private static final int ACTION_TOGGLE_AUTO_ROTATE = 9;

    /**
     * STATE_DISABLED 0 and STATE_ENABLED 1 equal the raw ACCELEROMETER_ROTATION values, which lets
     * getAutoRotateSetting's result and toggleAutoRotate's switch use these constants directly.
     */
    private static final int STATE_DISABLED = 0;

    private static final int STATE_ENABLED = 1;

    private static final int STATE_INTERMEDIATE = 2;

    private static final String WIFI_TIMEOUT_STATE = "oms.wifi.startwifisettings";

    /**
     * Set by toggleWifi, cancelWifiTimer and onUpdate. setWifiTimer and the location callbacks do
     * nothing while it is null.
     */
    private Context context;

    /**
     * Every button uses request code 0. The intents differ only in their data URI, which
     * Intent.filterEquals compares, so each action still gets its own PendingIntent. appWidgetId
     * is not put into the intent.
     */
    private static PendingIntent buildActionIntent(Context context, int appWidgetId, int action) {
        Intent intent = new Intent();
        intent.setClass(context, AvWidget.class);
        intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        intent.setData(Uri.parse("custom:" + action));
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        return pending;

    }

    static RemoteViews buildViews(Context context, int widgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

        // Attach actions.
        views.setOnClickPendingIntent(R.id.wifi, buildActionIntent(context, widgetId, ACTION_TOGGLE_WIFI));
        views.setOnClickPendingIntent(R.id.auto_rotate, buildActionIntent(context, widgetId, ACTION_TOGGLE_AUTO_ROTATE));
        views.setOnClickPendingIntent(R.id.ringer, buildActionIntent(context, widgetId, ACTION_TOGGLE_RINGER));
        views.setOnClickPendingIntent(R.id.sync_apps, buildActionIntent(context, widgetId, ACTION_SYNC));
        views.setOnClickPendingIntent(R.id.cur_apps, buildActionIntent(context, widgetId, ACTION_SHOW_NET_APPS));

        // open launcher
        Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launcher.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.setClass(context, AntiVirusSplash.class);
        // Tapping the main area opens the splash activity in a new task, or in the existing task
        // reset to its root.
        PendingIntent launcherIntent = PendingIntent.getActivity(context, 0, launcher,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.main, launcherIntent);

        // Status icons and numbers are only bound after the first run, so before then the layout
        // keeps its defaults.
        if (!AppInfoUtil.isFirstRun(context)) {
            bindWifiIcons(views, context);
            bindStatusInfo(views, context);
        }

        return views;
    }

    public static void updateWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Does nothing when no instance of this widget is placed. Otherwise one RemoteViews, built
        // with id -1, updates every instance at once through COMPONENT.
        int[] appWidgetIds = manager.getAppWidgetIds(COMPONENT);
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            RemoteViews views = buildViews(context, -1);
            manager.updateAppWidget(COMPONENT, views);
            if (!AppInfoUtil.isFirstRun(context)) {
                // After the first run, each redraw also sends MainService command 6, the same
                // command onEnabled sends.
                Intent intent = MainService.buildCommandIntent(context, 6);
                context.startService(intent);
            }
        }
    }

 
    public static void updateWidgets(Context context, boolean showApps) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = manager.getAppWidgetIds(COMPONENT);
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            RemoteViews views = buildViews(context, -1);

            // The base layout is always emptied, and the show-apps layout goes back in only when
            // showApps is true; with false the area stays empty.
            views.removeAllViews(R.id.base_layout);
            if (showApps) {
                views.addView(R.id.base_layout, new RemoteViews(context.getPackageName(),
                        R.layout.widget_content_show_apps));
            }
            manager.updateAppWidget(COMPONENT, views);
            if (!AppInfoUtil.isFirstRun(context)) {
                Intent intent = MainService.buildCommandIntent(context, 6);
                context.startService(intent);
            }
        }
    }

    /**
     * Network app count, free memory and installed app count are drawn as text. Free memory is
     * cast to long before dividing by 1048576, so it is whole MB; e.g. 524288000 free of
     * 2097152000 total gives "500 MB (25%)". The percent divides the same two values, so both must
     * be in the same unit.
     */
    private static void bindStatusInfo(RemoteViews views, Context ctx) {
        JNIInterface myJniInterface = new JNIInterface();
        views.setTextViewText(R.id.cur_apps, "" + TrafficUtils.getNetworkApps(ctx, myJniInterface).size());
        double avail = DeviceUtils.getAvailableMemory(ctx);
        double percent = (avail / DeviceUtils.getTotalMemory() * 100);
        String memSize = "" + (long) avail / (1024 * 1024);
        views.setTextViewText(R.id.mem_size, ctx.getString(R.string.mem_size, memSize + " MB" + " ("
                + (int) percent + "%)"));
        views.setTextViewText(R.id.apps_count, ctx.getString(R.string.apps_count, AppInfoUtil
                .getInstalledAppCount(ctx)));

        // Releases the JNI helper once the network app list has been read.
        myJniInterface.freeAll();
    }

    /**
     * With isOpen true, an alarm is set for now plus settings.wifi.waitingtime seconds, 20 when
     * the property is unset (20000 ms). FLAG_CANCEL_CURRENT replaces any earlier alarm intent.
     * With false, the pending alarm is cancelled and both fields are cleared.
     */
    private void setWifiTimer(boolean isOpen) {
        if (context == null)
            return;

        if (isOpen) {
            int totalTime = SystemProperties.getInt("settings.wifi.waitingtime", 20);
            Intent intent = new Intent(WIFI_TIMEOUT_STATE);

            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmIntent = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis()
                    + totalTime * 1000, alarmIntent);
        } else {
            // When the fields are null, as on a fresh provider instance, the existing alarm intent
            // is looked up with FLAG_NO_CREATE. That returns null instead of creating one if none
            // is pending, so cancel only runs on an alarm that exists.
            if (alarmManager == null || alarmIntent == null) {
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(WIFI_TIMEOUT_STATE),
                        PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            }
            if (alarmManager != null && alarmIntent != null) {
            	try 
            	{
	                alarmManager.cancel(alarmIntent);
            	}catch (Exception e) {
			    }
            }
            alarmManager = null;
            alarmIntent = null;
        }
    }

    /**
     * Folds the five wifi states into three: disabling or enabling counts as intermediate, unknown
     * counts as disabled, and any other code stays intermediate.
     */
    private static int getWifiStateCode(Context ctx) {
        WifiManager mgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        int stateCode = mgr.getWifiState();

        int wifiState = STATE_INTERMEDIATE;
        switch (stateCode) {
        case WifiManager.WIFI_STATE_DISABLING:
        case WifiManager.WIFI_STATE_ENABLING:
            wifiState = STATE_INTERMEDIATE;
            break;
        case WifiManager.WIFI_STATE_DISABLED:
        case WifiManager.WIFI_STATE_UNKNOWN:
            wifiState = STATE_DISABLED;
            break;
        case WifiManager.WIFI_STATE_ENABLED:
            wifiState = STATE_ENABLED;
            break;
        }

        return wifiState;
    }

    /**
     * Update the wifi, ringer and auto rotate toggle icons
     */
    private static void bindWifiIcons(RemoteViews views, Context ctx) {
        switch (getWifiStateCode(ctx)) {
        case STATE_DISABLED:
            views.setImageViewResource(R.id.wifi_select, R.drawable.widget_wifi_off);
            views.setImageViewResource(R.id.background, R.drawable.widget_status_off);
            break;
        case STATE_ENABLED:
            views.setImageViewResource(R.id.wifi_select, R.drawable.widget_wifi_on);
            views.setImageViewResource(R.id.background, R.drawable.widget_status_on);
            break;
        case STATE_INTERMEDIATE:
            views.setImageViewResource(R.id.wifi_select, R.drawable.widget_wifi_off);
            views.setImageViewResource(R.id.background, R.drawable.widget_status_auto);
            break;
        }

        // Only silent mode shows the ringer as on; normal and vibrate both show the general icon.
        if (getRingerMode(ctx) == AudioManager.RINGER_MODE_SILENT) {
            views.setImageViewResource(R.id.ringer_select, R.drawable.widget_ringer_silence);
            views.setImageViewResource(R.id.ringer_background, R.drawable.widget_status_on);
        } else {
            views.setImageViewResource(R.id.ringer_select, R.drawable.widget_ringer_general);
            views.setImageViewResource(R.id.ringer_background, R.drawable.widget_status_off);
        }

        // A rotation value other than 0, 1 or 2 matches no case and leaves both rotate images
        // unchanged.
        switch (getAutoRotateSetting(ctx)) {
        case STATE_DISABLED:
            views.setImageViewResource(R.id.auto_rotate_select, R.drawable.widget_auto_rotate_off);
            views.setImageViewResource(R.id.auto_rotate_background, R.drawable.widget_status_off);
            break;

        case STATE_ENABLED:
            views.setImageViewResource(R.id.auto_rotate_select, R.drawable.widget_auto_rotate_on);
            views.setImageViewResource(R.id.auto_rotate_background, R.drawable.widget_status_on);
            break;

        case STATE_INTERMEDIATE:
            views.setImageViewResource(R.id.auto_rotate_select, R.drawable.widget_auto_rotate_off);
            views.setImageViewResource(R.id.auto_rotate_background, R.drawable.widget_status_auto);
            break;
        }
    }

    /**
     * Returns the raw setting, or 0, which is STATE_DISABLED, when the setting does not exist.
     */
    private static int getAutoRotateSetting(Context ctx) {
        int state = 0;
        try {
            state = Settings.System.getInt(ctx.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException snfe) {
            snfe.printStackTrace();
        }
        return state;
    }

    /**
     * Switch wifi module status
     */
    private void toggleWifi(Context ctx) {
        // Stores ctx so setWifiTimer can reach the alarm service. A tap while wifi is enabling or
        // disabling does nothing.
        context = ctx;
        WifiManager mgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

        int wifiState = getWifiStateCode(ctx);
        if (wifiState == STATE_ENABLED) {
            mgr.setWifiEnabled(false);
            Toast.makeText(ctx.getApplicationContext(), R.string.fake_market_wifi_disabled,
                    Toast.LENGTH_LONG).show();
            setWifiTimer(false);
        } else if (wifiState == STATE_DISABLED) {
            mgr.setWifiEnabled(true);
            Toast.makeText(ctx.getApplicationContext(), R.string.fake_market_wifi_enabled,
                    Toast.LENGTH_LONG).show();
            setWifiTimer(true);
        }
    }

    private void cancelWifiTimer(Context ctx) {
        context = ctx;
        setWifiTimer(false);
    }

    private void toggleAirplaneMode(Context ctx) {
        ContentResolver cr = ctx.getContentResolver();
        // Only the exact string "0" counts as off; any other value is switched back to "0". The
        // setting is written first, then a broadcast carries the new state as a boolean "state"
        // extra.
        if (Settings.System.getString(cr, Settings.System.AIRPLANE_MODE_ON).equals("0")) {
            Settings.System.putString(cr, Settings.System.AIRPLANE_MODE_ON, "1");
            Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            intent.putExtra("state", true);
            ctx.sendBroadcast(intent);
        } else {
            Settings.System.putString(cr, Settings.System.AIRPLANE_MODE_ON, "0");
            Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            intent.putExtra("state", false);
            ctx.sendBroadcast(intent);
        }
    }

    private void handleNoAction(Context ctx) {

    }

    /**
     * Open display setting page
     */
    private void openDisplaySettings(Context ctx) {
        Intent i = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(i);
    }

    /**
     * Returns disabled when the device has no Bluetooth adapter, and intermediate while turning
     * on, turning off or in an unlisted state.
     */
    private static int getBluetoothState(Context ctx) {
        int bluetoothState = STATE_DISABLED;
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter != null) {
            int btState = btAdapter.getState();
            switch (btState) {
            case BluetoothAdapter.STATE_OFF:
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                bluetoothState = STATE_INTERMEDIATE;
                break;
            case BluetoothAdapter.STATE_ON:
                bluetoothState = STATE_ENABLED;
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
            default:
                bluetoothState = STATE_INTERMEDIATE;
                break;
            }
        }
        return bluetoothState;
    }

    private void toggleBluetooth(Context ctx) {
        // Nothing changes in airplane mode or while Bluetooth is between states.
        if (!isAirplaneModeOn(ctx)) {
            int bluetoothState = getBluetoothState(ctx);
            if (bluetoothState == STATE_ENABLED) {
                DeviceUtils.setBluetoothEnabled(false);
            } else if (bluetoothState == STATE_DISABLED) {
                DeviceUtils.setBluetoothEnabled(true);
            }
        }
    }

    private void toggleRingerMode(Context ctx) {
        AudioManager audiomanager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        // Any mode other than silent, vibrate included, is switched to silent; silent goes to
        // normal.
        if (audiomanager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            audiomanager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            Toast.makeText(ctx.getApplicationContext(), R.string.fake_market_ringer_enabled,
                    Toast.LENGTH_LONG).show();
        } else {
            audiomanager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            Toast.makeText(ctx.getApplicationContext(), R.string.fake_market_ringer_disabled,
                    Toast.LENGTH_LONG).show();
        }

        updateWidgets(ctx);
    }

    /**
     * Switch auto rotate state
     */
    private void toggleAutoRotate(Context ctx) {
        int state = 0;
        try {
            state = Settings.System.getInt(ctx.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException snfe) {
            snfe.printStackTrace();
        }

        // Rotation 1 is written as 0 and 0 as 1, each with a toast. Any other value is written
        // back unchanged with no toast.
        switch (state) {
        case STATE_ENABLED:
            state = 0;
            Toast.makeText(ctx.getApplicationContext(), R.string.fake_market_rotation_disabled,
                    Toast.LENGTH_LONG).show();
            break;
        case STATE_DISABLED:
            state = 1;
            Toast.makeText(ctx.getApplicationContext(), R.string.fake_market_rotation_enabled,
                    Toast.LENGTH_LONG).show();
            break;
        }

        Settings.System.putInt(ctx.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,
                state);

        updateWidgets(ctx);
    }

    private static int getRingerMode(Context ctx) {
        AudioManager audiomanager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audiomanager.getRingerMode();
        return ringerMode;
    }

    private boolean isAirplaneModeOn(Context ctx) {
        // Any positive value counts as on; a missing setting reads as 0.
        return (Settings.System.getInt(ctx.getContentResolver(), Settings.System.AIRPLANE_MODE_ON,
                0) > 0);
    }

    private PendingIntent alarmIntent;

    private AlarmManager alarmManager;

    Handler handler = new ReceiverCallback(this);

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        // When the last instance is removed and the first run is done, MainService gets command 7.
        if (!AppInfoUtil.isFirstRun(context)) {
            Intent intent = MainService.buildCommandIntent(context, 7);
            context.startService(intent);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // should start main service when the widget is active
        if (!AppInfoUtil.isFirstRun(context)) {
            Intent intent = MainService.buildCommandIntent(context, 6);
            context.startService(intent);
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {
        // Sends an explicit broadcast with no action or category to this class. onReceive
        // therefore skips the button dispatch and only redraws the widgets.
        if (context != null) {
            Intent i = new Intent();
            i.setClass(context, AvWidget.class);
            context.sendBroadcast(i);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        if (context != null) {
            Intent i = new Intent();
            i.setClass(context, AvWidget.class);
            context.sendBroadcast(i);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super handles the standard widget broadcasts such as update, enabled and disabled before
        // the button handling below.
        super.onReceive(context, intent);

        // CATEGORY_ALTERNATIVE marks a button tap from buildActionIntent. Before the first run, a
        // tap only opens the splash screen and returns without redrawing.
        if (intent.hasCategory(Intent.CATEGORY_ALTERNATIVE)) {
            if (AppInfoUtil.isFirstRun(context)) {
                Intent it = new Intent(context, AntiVirusSplash.class);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
                return;
            }

            Uri data = intent.getData();
            int button = Integer.parseInt(data.getSchemeSpecificPart());
            if (button == ACTION_TOGGLE_WIFI) {
                toggleWifi(context);
            } else if (button == ACTION_DISPLAY_SETTINGS) {
                openDisplaySettings(context);
            } else if (button == ACTION_GPS_SETTINGS) {
                handleNoAction(context);
            } else if (button == ACTION_TOGGLE_AIRPLANE_MODE) {
                toggleAirplaneMode(context);
            } else if (button == ACTION_TOGGLE_BLUETOOTH) {
                toggleBluetooth(context);
            } else if (button == ACTION_TOGGLE_RINGER) {
                toggleRingerMode(context);
            } else if (button == ACTION_SYNC) {
                // Clean running tasks, unless a clean ran within the last ten seconds
                long currentTime = System.currentTimeMillis();

                // Cleans only when killable tasks exist and the last clean was not in the past ten
                // seconds; e.g. a clean 8000 ms ago shows the toast, since 8000 <= 10000. A
                // lastKillTime later than now fails the first test, so the clean runs.
                List<?> runApps = AppInfoUtil.getKillableTasks(context);
                if (runApps.size() == 0) {
                    Toast.makeText(context, R.string.no_task_to_kill, Toast.LENGTH_SHORT).show();
                } else if (currentTime >= DialogActivity.lastKillTime
                        && currentTime - DialogActivity.lastKillTime <= 1000 * 10) {
                    Toast.makeText(context, R.string.no_task_to_kill, Toast.LENGTH_SHORT).show();
                } else {
                    AppInfoUtil.killTasks(context, true);
                }

            } else if (button == ACTION_HIDE_WIDGET) {
            } else if (button == ACTION_SHOW_NET_APPS) {
                Intent intent1 = new Intent(context, CurrentNetAppWidget.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent1);

            } else if (button == ACTION_TOGGLE_AUTO_ROTATE) {
                toggleAutoRotate(context);
            }
        }

        // The INIT_WIFI_SETTINGS action, which may arrive without the alternative category,
        // cancels any pending wifi alarm.
        if ("android.intent.action.INIT_WIFI_SETTINGS".equals(intent.getAction())) {
            cancelWifiTimer(context);
        }

        // Each path reaching this point, button taps and other broadcasts alike, ends by redrawing
        // every widget instance.
        updateWidgets(context);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Keeps the context so later calls on this instance, such as the location callbacks and
        // the wifi timer, have one to use.
        this.context = context;

        updateWidgets(context);
    }
}
