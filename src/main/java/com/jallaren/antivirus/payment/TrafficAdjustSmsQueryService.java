/*
 * Sends a traffic query SMS named in its start intent and gathers the replies. onStartCommand
 * records the intent, registers this service as an SmsSender listener, clears the stored result
 * and sends the SMS. If sending succeeds it schedules an AdjustTimerTask after the wait time; if
 * it fails it reports at once and stops. Each reply that matches is merged into the
 * traffic_adjust_sms_result preference by handleMatchedSms. The running flag keeps a second start
 * from sending again while a query is in progress.
 */
package com.jallaren.antivirus.payment;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.SmsListener;
import com.jallaren.antivirus.SmsSender;
import com.jallaren.antivirus.common.AppInfoUtil;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.core.AppContext;
import com.jallaren.antivirus.core.Logger;
import com.jallaren.antivirus.notification.NotificationHelper;
import com.jallaren.antivirus.util.PreferenceStore;
import com.jallaren.antivirus.core.TrafficSettingKeys;
import com.jallaren.antivirus.trafficmonitor.ui.TrafficAdjustManualActivity;

import java.util.Timer;

public class TrafficAdjustSmsQueryService extends Service implements SmsListener {
  /**
   * Set true when a query is sent; in this class it returns to false only on a failed send, so
   * later starts only show a toast.
   */
  boolean running = false;
  private Intent requestIntent;
  private boolean isBackground = false;
  private Timer waitTimer;

  /**
   * Reads auto_adjust_traffic and then clears it. When not in the background it also clears
   * traffic_adjust_succeed and posts notification 300002, whose intent's showdialog extra depends
   * on the flag read.
   */
  final void showAdjustResultDialog() {
    boolean autoAdjust = AppContext.getInstance(this).trafficPrefs.getBoolean(TrafficSettingKeys.auto_adjust_traffic, false);
    AppContext.getInstance(this).trafficPrefs.putBoolean(TrafficSettingKeys.auto_adjust_traffic, false);
    if (!isBackground) {
      AppContext.getInstance(this).trafficPrefs.putBoolean(TrafficSettingKeys.traffic_adjust_succeed, false);
      Intent trafficIntent = new Intent();
      trafficIntent.setClass(this, TrafficAdjustManualActivity.class);
      if (autoAdjust) {
        trafficIntent.putExtra("showdialog", R.string.adjust2_result);
      } else {
        trafficIntent.putExtra("showdialog", R.string.adjust0_result);
      }
      NotificationHelper.showNotification(getApplicationContext(), trafficIntent, getString(R.string.adjust2_result),
          getString(R.string.AdjustResult), R.drawable.statusbar_icon, 300002);
    }
  }

  /**
   * Merges a reply into the stored result: empty stored text is replaced, new text is appended
   * unless the stored text already contains it ignoring case. For example "Used 10MB" plus "Left
   * 5MB" becomes "Used 10MBLeft 5MB", while "used 10mb" leaves it unchanged.
   */
  private void handleMatchedSms(String content) {
    Logger.info("Traffic", "handleReceiveMatchedSms: " + content);
    PreferenceStore prefs = AppContext.getInstance(this).trafficPrefs;
    String oldContent = prefs.getString(TrafficSettingKeys.traffic_adjust_sms_result);
    Logger.info("Traffic", "old sms content: " + oldContent);
    if (oldContent.trim().equals("")) {
      Logger.info("Traffic", "new sms content: " + content);
      prefs.putString(TrafficSettingKeys.traffic_adjust_sms_result, content);
    } else if (!oldContent.equalsIgnoreCase(content) && !oldContent.toLowerCase().contains(content.toLowerCase())) {
      String newContent = oldContent + content;
      Logger.info("Traffic", "new sms content: " + newContent);
      prefs.putString(TrafficSettingKeys.traffic_adjust_sms_result, newContent);
    } else {
      Logger.info("Traffic", "new sms content: " + oldContent);
    }
  }

  @Override
  public boolean onSmsReceived(String number, String content) {
    // Strips CRLF and LF so keyword matching and the stored text are single line; a lone CR is
    // kept.
    content = content.replaceAll("(\r\n|\n)", "");
    Logger.info("Traffic", "received sms from: " + number + " ---- " + content);
    // Relies on requestIntent having been set; onStartCommand assigns it before adding this
    // listener.
    String matchNumber = requestIntent.getStringExtra("ReturnCode");
    String matchContent = requestIntent.getStringExtra("Keyword");
    Logger.info("Traffic", "Match number:" + matchNumber + ", Match content: " + matchContent);
    // With both ReturnCode and Keyword present, a reply must come exactly from ReturnCode and
    // contain the keyword; otherwise it need only come from QueryCode.
    if (!matchNumber.trim().equals("") && !matchContent.trim().equals("")) {
      // 匹配发送者和内容
      boolean numberEquals = number.equals(matchNumber);
      boolean contentMatches = AppInfoUtil.containsKeyword(content, matchContent);
      Logger.info("Traffic", "match result, number equals: " + numberEquals + ", content matches: " + contentMatches);
      if (numberEquals && contentMatches) {
        Logger.info("Traffic", "MATCHED!!");
        handleMatchedSms(content);
      }
    } else {
      // 只匹配发送者
      String sendNumber = requestIntent.getStringExtra("QueryCode");
      Logger.info("Traffic", "use send number to match, send number: " + sendNumber);
      if (number.equals(sendNumber)) {
        Logger.info("Traffic", "send number MATCHED!!");
        handleMatchedSms(content);
      }
    }

    return false;
  }

  @Override
  public IBinder onBind(Intent arg0) {
    // No binding is offered; the service is driven only through start intents.
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public void onDestroy() {
    // Removing the listener and cancelling the timer stops callbacks from reaching a destroyed
    // service.
    SmsSender.getInstance(this).removeListener(this);
    if (waitTimer != null) {
      waitTimer.cancel();
    }
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      requestIntent = intent;
      // Read on every start, even while running, so a later request replaces both isBackground and
      // the intent used for matching in the current query.
      isBackground = requestIntent.getBooleanExtra("IsBackground", false);
      if (running) {
        if (!isBackground) {
          Toast.makeText(getApplicationContext(), R.string.adjust_running, Toast.LENGTH_LONG).show();
        }
      } else {
        if (!isBackground) {
          Toast.makeText(getApplicationContext(), R.string.adjust_running_tip, Toast.LENGTH_LONG).show();
        }
        Logger.info("Traffic", "Start service to traffic adjust, by sending sms.");
        running = true;
        SmsSender.getInstance(this).addListener(this);

        PreferenceStore prefs = AppContext.getInstance(this).trafficPrefs;
        // Cleared before sending so the result holds only replies to this query.
        prefs.putString(TrafficSettingKeys.traffic_adjust_sms_result, "");
        prefs.putBoolean(TrafficSettingKeys.traffic_adjust_isbackground, isBackground);

        Logger.info("Traffic", "sms number: " + intent.getStringExtra("QueryCode"));
        Logger.info("Traffic", "sms content: " + intent.getStringExtra("QueryContent"));
        boolean res = SmsSender.sendSms(this, intent.getStringExtra("QueryContent"), false,
            intent.getStringExtra("QueryCode"));
        // On a failed send it reports, unregisters, resets running and stops itself.
        if (!res) {
          Logger.info("Traffic", "Traffic adjust: send sms failed");
          showAdjustResultDialog();
          SmsSender.getInstance(this).removeListener(this);
          running = false;
          stopSelf();
        } else {
          // The wait comes from SmsWaitTime, defaulting to CommonUtils.DEFAULT_WAIT_SECONDS, and
          // values below 1 also fall back to that default; 30 becomes 30000 ms through the long
          // multiply below.
          int waitTime = intent.getIntExtra("SmsWaitTime", CommonUtils.DEFAULT_WAIT_SECONDS);
          Logger.info("Traffic", "sms sent, wait seconds: " + waitTime);
          if (waitTime < 1) {
            waitTime = CommonUtils.DEFAULT_WAIT_SECONDS;
          }
          // Any earlier timer is cancelled so only one AdjustTimerTask is pending.
          if (waitTimer != null) {
            waitTimer.cancel();
          }
          waitTimer = new Timer();
          waitTimer.schedule(new AdjustTimerTask(this), waitTime * 1000L);
        }
      }
    }
    // START_STICKY lets the system restart the service with a null intent, which the check above
    // ignores.
    return START_STICKY;
  }
}
