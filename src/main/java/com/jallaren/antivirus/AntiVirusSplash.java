package com.jallaren.antivirus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.ui.guide.Guide;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.util.ConfigPrefs;
import com.jallaren.antivirus.util.NQSPFManager;
import com.melrelix.antivirus20.R;

/**
 * The launcher screen. It shows the splash, starts MainService with command 1, then opens the
 * guide while the first page is still pending (the flag Guide clears) and the home screen after.
 */
public class AntiVirusSplash extends Activity {
    /** How long the splash stays before the next screen opens. */
    static final long SPLASH_TIME = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable goOn = new Runnable() {
        @Override
        public void run() {
            if (ConfigPrefs.getBoolean(AntiVirusSplash.this, NQSPFManager.EnumIMConfig.ShowFirstPage)) {
                startActivity(new Intent(AntiVirusSplash.this, Guide.class));
            } else {
                startActivity(new Intent(AntiVirusSplash.this, SlidePanel.class));
                overridePendingTransition(R.anim.common_zoom_in, R.anim.common_no_anim);
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antivirus_splash);
        startService(MainService.buildCommandIntent(this, 1));
        handler.postDelayed(goOn, SPLASH_TIME);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(goOn);
        super.onDestroy();
    }
}
