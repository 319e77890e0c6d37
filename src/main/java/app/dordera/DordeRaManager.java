/*
 * Manages the per-leak disabled state kept in the leakShowConfigPrefs PreferenceStore, and
 * delegates all storage and counting to DordeRaRegistry. Only leaks in
 * DordeRaRegistry.getSupported() take part, so a leak outside that set is never active and always
 * reads as disabled. disableLeak is the single write path: it either marks the leaks in
 * preferences or runs a leak-specific handler, then it posts a notification that opens SlidePanel.
 */
package app.dordera;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.jallaren.antivirus.antiexploit.EnumDordeRa;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.PreferenceStore;
import com.melrelix.antivirus20.R;

import java.util.HashSet;

import com.jallaren.antivirus.notification.NotificationHelper;

/**
 * 漏洞防护快捷管理接口
 */
public class DordeRaManager {

  private PreferenceStore settings;
  private Context context;

  public DordeRaManager(Context context) {
    this.context = context;
    this.settings = NQSPFManager.getInstance(this.context).leakShowConfigPrefs;
  }

  private void disableFakeSms() {

  }

  /**
   * Besides storing the flag, enables the BlockNotification component; DONT_KILL_APP keeps the
   * running process alive through the change.
   */
  private void blockUssd() {
    DordeRaRegistry.markDisabled(settings, EnumDordeRa.USSD);
    context.getPackageManager().setComponentEnabledSetting(
        new ComponentName(context.getPackageName(), "com.jallaren.antivirus.antiexploit.ussd.BlockNotification"),
        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
        PackageManager.DONT_KILL_APP);
  }

  public int getLeakCount() {
    return this.getLeaks().size();
  }

  public HashSet<EnumDordeRa> getLeaks() {
    return DordeRaRegistry.getSupported();
  }

  public int getEnabledCount() {
    return DordeRaRegistry.countActive(settings);
  }

  public int getDisabledCount() {
    return DordeRaRegistry.countInactive(settings);
  }

  /**
   * True only when leak is in the supported set and its stored disabled flag is false.
   */
  public boolean isActive(EnumDordeRa leak) {
    boolean active = false;
    for (EnumDordeRa LEAK : this.getLeaks()) {
      if (LEAK == leak && !isDisabled(LEAK)) {
        active = true;
      }
    }
    return active;
  }

  public boolean isDisabled(EnumDordeRa leak) {
    return DordeRaRegistry.isLeakDisabled(settings, leak);
  }

  /**
   * A null leak means all supported leaks. The notification is shown only when at least one
   * supported leak matched, so an unsupported leak changes nothing and shows nothing.
   */
  public void disableLeak(EnumDordeRa leak) {
    boolean action = false;
    boolean all = null == leak;
    for (EnumDordeRa fo : DordeRaRegistry.getSupported()) {
      if (fo == EnumDordeRa.FAKE_SMS) {
        if (all || EnumDordeRa.FAKE_SMS == leak) {
          this.disableFakeSms();
          action = true;
        }
      } else if (fo == EnumDordeRa.USSD) {
        if (all || EnumDordeRa.USSD == leak) {
          this.blockUssd();
          action = true;
        }
      } else if (all || fo == leak) {
        DordeRaRegistry.markDisabled(settings, fo);
        action = true;
      }
    }
    if (action) {
      Intent intent = new Intent(this.context, SlidePanel.class);
      NotificationHelper.show(this.context, intent, this.context.getString(R.string.more_app_name));
    }

  }

}
