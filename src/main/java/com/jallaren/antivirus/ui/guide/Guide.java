/*
 * Runs the first-run guide screen, which shows a license link and one button. Tapping the button
 * or flinging past the last page calls goToSlidePanel. That method reports which guide variant was
 * confirmed and clears the ShowFirstPage config flag. It then starts a background thread that, on
 * first run, adds the one-key optimize shortcut and seeds the scan and update schedules, and it
 * opens SlidePanel and finishes. goToSlidePanel disables the button and onResume enables it again,
 * so a double trigger runs only once. Static helpers copy bundled assets into app storage and send
 * launcher shortcut install and uninstall broadcasts, so other classes can call them without a
 * Guide instance.
 */
package com.jallaren.antivirus.ui.guide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteClosable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.AntiVirusSplash;
import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.ShortCutActivity;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.util.ConfigPrefs;
import com.jallaren.antivirus.util.EventReporter;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.SharedPrefs;
import com.jallaren.antivirus.util.SpfSettings;
import com.jallaren.system.ShellCommand;
import com.melrelix.antivirus20.R;
import com.safedk.android.utils.Logger;

import slide.ActionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

import timeformat.DateFormats;

import scan.report.ResultCodes;

import app.applist.WhiteListStore;

public class Guide extends BaseActivity implements ActionListener {

    /**
     * Besides being the tap target, its enabled state is the run-once gate checked by
     * goToSlidePanel; onResume sets it back to enabled.
     */
    private LinearLayout buttonGuide = null;
    /**
     * Set true in onCreate and cleared by the first onPageChanged call.
     */
    private boolean isFirstLoad;
    private TextView licenseLink;
    private int guideType;
    private TextView buttonText;

    /**
     * Marks first run in WhiteListStore before the guide hands off to the slide panel.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WhiteListStore.setFirstRun(mContext, true);
            goToSlidePanel();
        }
    };

    /**
     * Seeds the schedule preferences from the moment of activation, call it day D: the periodic
     * scan's last time is D and its next is D+7, the spam member database's last update is D and
     * its next is D+7 (stored as formatted date strings), and the soft-update check's next is D+5.
     */
    private void recordFirstActiveTimes(Context context) {
        Calendar calendar = Calendar.getInstance();
        SpfSettings.putLong(context, NQSPFManager.EnumJallaRen.first_active_time, calendar.getTimeInMillis());
        SpfSettings.setLastPeriodScanTime(context, calendar);
        // The same Calendar is mutated here, so this add must come after first_active_time and the
        // last scan time are stored; moving it earlier would push those two values seven days
        // ahead as well.
        calendar.add(Calendar.DAY_OF_YEAR, 7);
        SpfSettings.setNextPeriodScanTime(context, calendar);

        SharedPrefs listPrefs = NQSPFManager.getInstance(context).antiHarassPrefs;
        // 激活时设置黑白名单成员库更新时间
        Calendar calendara = Calendar.getInstance();
        listPrefs.putString(NQSPFManager.EnumAntiHarass.member_spam_db_update_last_time,
                DateFormats.formatDate(calendara));
        // A fresh Calendar is used so the +7 days does not touch calendara, which was already
        // formatted as the last update time.
        Calendar calendarb = Calendar.getInstance();
        calendarb.add(Calendar.DAY_OF_YEAR, 7);
        listPrefs.putString(NQSPFManager.EnumAntiHarass.member_spam_db_update_next_time,
                DateFormats.formatDate(calendarb));

        // The next soft-update check is five days ahead, while the last-check setter takes no
        // calendar and records the time itself.
        Calendar calendarc = Calendar.getInstance();
        calendarc.add(Calendar.DAY_OF_YEAR, 5);
        SpfSettings.setNextSoftUpdateDailyCheckTime(context, calendarc);
        SpfSettings.setLastSoftUpdateDailyCheckTime(context);

        // 记录安全新闻自动更新的时间
        String now = DateFormats.currentDate();
        SpfSettings.putString(context,
                NQSPFManager.EnumJallaRen.securitynews_update_time, now);
    }

    /**
     * The thread does nothing unless SpfSettings reports a first run. In that case it adds the
     * shortcut only when no shortcut with the stored optimize name exists, but it records the
     * activation times either way, off the UI thread.
     */
    private void addShortcutInBackground(final Context context) {
        new Thread() {
            @Override
            public void run() {
                if (SpfSettings.isFirstRun(context)) {
                    if (!CommonMethod.hasShortcut(context,
                            SpfSettings.getOptimizeShortcutName(context))) {
                        addLauncherShortcut(context);
                    }
                    Guide.this.recordFirstActiveTimes(context);
                }
            }
        }.start();
    }

    /**
     * Copies each listed asset into the files directory, replacing earlier copies. The database
     * asset is handled differently: it is copied only when nq_protect.db does not yet exist, and
     * an existing database is left as is with its path logged.
     */
    public static void copyAssetFiles(Context context) {
        copyAsset(context, "busybox", null);
        copyAsset(context, "supervisor", null);
        copyAsset(context, "PSoftwarelib.xml", null);
        copyAsset(context, "FSoftwarelib.xml", null);
        copyAsset(context, "GSoftwarelib.xml", null);
        copyAsset(context, "Furls.xml", null);
        copyAsset(context, "FBuyUrls.xml", null);
        copyAsset(context, "FBuyUrls_cn.xml", null);
        copyAsset(context, "CommonPhoneNumbers.xml", null);
        File file = context.getDatabasePath("nq_protect.db");
        if (!context.getDatabasePath("nq_protect.db").exists()) {
            try {
                // Opening (and so creating) the database first makes the databases directory
                // exist; it is closed so the asset copy can overwrite the file at that path. Any
                // exception here is printed and the copy is skipped.
                SQLiteClosable sqLiteDatabase = context.openOrCreateDatabase("nq_protect.db", 0, null);
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
                Guide.copyAsset(context, "nq_protect.db", context.getDatabasePath("nq_protect.db").getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.logInfo("Gide", "path=" + file.getAbsolutePath());
        }
    }

    /**
     * Builds an intent for ShortCutActivity with ACTION_SEND and sends it in the launcher's
     * INSTALL_SHORTCUT broadcast, with a name, an icon and duplicate set to false.
     */
    public static void addLauncherShortcut(Context context) {
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(context,
                R.drawable.onekey_optimize_shortcut);
        Intent intent = new Intent(context, ShortCutActivity.class);
        intent.setAction(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Intent shortcutIntent = new Intent();
        shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                context.getString(R.string.speed_one_key_shortcut));
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        shortcutIntent.putExtra("duplicate", false);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        context.sendBroadcast(shortcutIntent);

        // The label is stored after the broadcast so hasShortcut and removeShortCutShortcut look
        // up the same name that was installed.
        SpfSettings.setOptimizeShortcutName(context,
                context.getString(R.string.speed_one_key_shortcut));
    }

    /**
     * Sends an uninstall broadcast for the splash-screen shortcut under a fixed name; the other
     * removers read their names from stored settings instead.
     */
    public static void removeLauncherShortcut(Context context) {
        Intent intent = new Intent(context, AntiVirusSplash.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Intent shortcutIntent = new Intent();
        shortcutIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Acme Shield");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        context.sendBroadcast(shortcutIntent);
    }

    /**
     * Targets the same splash intent as removeLauncherShortcut, but takes the shortcut name from
     * the stored launcher shortcut setting.
     */
    public static void removeAppShortcut(Context context) {
        Intent intent = new Intent(context, AntiVirusSplash.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Intent shortcutIntent = new Intent();
        shortcutIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                SpfSettings.getLauncherShortcutName(context));
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        context.sendBroadcast(shortcutIntent);
    }

    /**
     * Rebuilds the same intent that addLauncherShortcut installs (ShortCutActivity, ACTION_SEND,
     * the same flags) and uses the stored optimize shortcut name, so it removes that shortcut.
     */
    public static void removeShortCutShortcut(Context context) {
        Intent intent = new Intent(context, ShortCutActivity.class);
        intent.setAction(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Intent shortcutIntent = new Intent();
        shortcutIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                SpfSettings.getOptimizeShortcutName(context));
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        context.sendBroadcast(shortcutIntent);
    }

    /**
     * Names the target activity by a class-name string and takes the label from the stored QR
     * shortcut name; onCreate calls it on every creation of the guide.
     */
    public static void removeCaptureShortcut(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.melrelix.antivirus20.activity.CaptureActivity");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Intent shortcutIntent = new Intent();
        shortcutIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                SpfSettings.getQrShortcutName(context));
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        context.sendBroadcast(shortcutIntent);
    }

    /**
     * Copies one asset byte for byte. A null destPath becomes filesDir/assetName, for example
     * filesDir/busybox, and any existing file at the destination is deleted first. On IOException
     * the message is logged and the method returns without rethrowing.
     */
    public static void copyAsset(Context context, String assetName, String destPath) {

        try {
            InputStream myInput;
            OutputStream myOutput;
            if (destPath == null) {
                destPath = context.getFilesDir() + "/" + assetName;
            }
            File dest = new File(destPath);
            if(dest.exists()){
                dest.delete();
            }
            myInput = context.getAssets().open(assetName);

            myOutput = new FileOutputStream(dest);

            byte[] buffer = new byte[1024];
            // The stream is read in 1 KB chunks, and the loop ends when read returns -1 at end of
            // stream, or 0.
            for (int length; (length = myInput.read(buffer)) > 0;) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();
            if (assetName.equalsIgnoreCase("busybox")
                    || assetName.equalsIgnoreCase("supervisor")) {
                // busybox and supervisor get mode 755 at whatever destPath was used so they can be
                // executed; the other assets keep their default mode.
                ShellCommand.runNonRoot("chmod 755 " + destPath);
            }
        } catch (IOException e) {
            LogUtils.logInfo("Disclaimer", e.getMessage());
        }
    }

    private void initViews() {

        licenseLink = (TextView) findViewById(R.id.license_link);
        // The license string is rendered as HTML, and LinkMovementMethod makes the links in it
        // tappable.
        licenseLink.setText(Html.fromHtml(getString(R.string.guide_yes_or_no_license)));
        licenseLink.setVisibility(TextView.VISIBLE);
        licenseLink.setMovementMethod(LinkMovementMethod.getInstance());
        buttonGuide = (LinearLayout) findViewById(R.id.button_guid);
        buttonText = (TextView) findViewById(R.id.button_text);
        buttonGuide.setOnClickListener(buttonClickListener);
    }

    /**
     * Copies the contacts_network value from the private nq_contact preferences into contactPrefs.
     * The default is "0", and a value of "0" or an empty value is skipped so it does not overwrite
     * contactPrefs. For example, "3" is copied.
     */
    private void syncContactsNetwork() {
        SharedPreferences sharedPref = getSharedPreferences("nq_contact", Context.MODE_PRIVATE);
        String num = sharedPref.getString("contacts_network", "0");
        if (!TextUtils.isEmpty(num) && !num.equals("0")) {
            NQSPFManager.getInstance(mContext).contactPrefs
                    .putString(NQSPFManager.EnumContact.contacts_network_num, num);
        }
    }

    private void goToSlidePanel() {
        // This guard makes a second trigger (a tap plus a fling, or a double tap) return early
        // until onResume enables the button again.
        if (!buttonGuide.isEnabled()) {
            return;
        }
        buttonGuide.setEnabled(false);
        // A guideType of 1, 2 or 3 is reported as that digit; any other value sends no
        // confirmation event.
        if (guideType == 1) {
            EventReporter.reportValue(mContext,
                    ResultCodes.GUIDE_CONFIRMED, "1");
        } else if (guideType == 2) {
            EventReporter.reportValue(mContext,
                    ResultCodes.GUIDE_CONFIRMED, "2");
        } else if (guideType == 3) {
            EventReporter.reportValue(mContext,
                    ResultCodes.GUIDE_CONFIRMED, "3");
        }
        ConfigPrefs.putBoolean(mContext, NQSPFManager.EnumIMConfig.ShowFirstPage, false);
        addShortcutInBackground(mContext);
        // finish follows the launch, so SlidePanel replaces the guide in the back stack.
        startActivityChecked(this, new Intent(mContext, SlidePanel.class));
        finish();
    }

    @Override
    public void onScroll(int l, int t, int oldl, int oldt, int width) {
    }

    @Override
    public void onScrollBeyondLast() {
        // A fling past the last page takes the same path as tapping the guide button.
        goToSlidePanel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, or Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guide_main);
        isFirstLoad = true;
        syncContactsNetwork();
        initViews();
        removeCaptureShortcut(this);
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventReporter.report(mContext,
                ResultCodes.GUIDE_SHOWN);
        // Re-enables the button that goToSlidePanel disabled, so the guide responds again when it
        // is shown.
        buttonGuide.setEnabled(true);

    }

    @Override
    public void onPageChanged(int type, int step) {
        // Only clears isFirstLoad; the page type and step are not used.
        if (isFirstLoad) {
            isFirstLoad = false;
        }
    }

    // Logs the call, then starts the activity unless the intent is null
    public static void startActivityChecked(Context context, Intent intent) {
        // The call is logged before the null check, so null intents are logged too.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
