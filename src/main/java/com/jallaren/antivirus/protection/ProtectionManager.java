package com.jallaren.antivirus.protection;

import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.services.ServiceRegistry;
import com.jallaren.antivirus.util.ConfigPrefs;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.SettingTagHelper;

import app.galnevia.GalneVia;

/**
 * The account protection: the finance, game and account apps the user put under protection
 * (kept by {@link GalneVia} under categories 1, 4 and 2). While it runs it hears from the
 * {@link ServiceRegistry} which app the user opens; when a protected app comes up and the
 * protection tip is on, it tells the user the app is protected ({@link WebProtect}), unless the
 * user asked not to be reminded.
 */
public class ProtectionManager implements ServiceRegistry.Listener {
    static final int[] CATEGORIES = {1, 2, 4};
    /** A package of this type is listed but not protected (the protection lists leave it out). */
    static final int TYPE_EXCLUDED = 2;

    private static ProtectionManager instance;

    private final Context context;
    private volatile boolean running;

    private ProtectionManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ProtectionManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProtectionManager(context);
        }
        return instance;
    }

    public void start() {
        running = true;
        ServiceRegistry.getInstance(context).addListener(this);
    }

    public void stop() {
        running = false;
    }

    /** MainService's command 2: the protection switch changed; it runs while the switch is on. */
    public static void handleCommand(Context context, Intent intent) {
        ProtectionManager manager = getInstance(context);
        if (SettingTagHelper.isEnabled(context, NQSPFManager.EnumSettingTag.finance_account_protection)) {
            manager.start();
        } else {
            manager.stop();
        }
    }

    @Override
    public int getEventType() {
        return ServiceRegistry.EVENT_APP_USE;
    }

    @Override
    public void recordAppUse(String pkg) {
        if (!running || pkg == null || !isProtected(pkg)) {
            return;
        }
        boolean tipOn = NQSPFManager.getInstance(context).settingTagPrefs
                .getBoolean(NQSPFManager.EnumSettingTag.finance_account_protection_tip, Boolean.TRUE);
        if (!tipOn || ConfigPrefs.getBoolean(context, NQSPFManager.EnumIMConfig.notRemind, false)) {
            return;
        }
        Intent tip = new Intent(context, WebProtect.class);
        tip.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(tip);
    }

    boolean isProtected(String pkg) {
        GalneVia store = GalneVia.getInstance(context);
        for (int category : CATEGORIES) {
            GalneVia.PackageRecord record = store.findPackage(pkg, category);
            if (record != null && record.type != TYPE_EXCLUDED) {
                return true;
            }
        }
        return false;
    }
}
