/*
 * Shows a screen offering another app's download, logs impression events when it is created, and
 * closes itself from onResume once that package is found installed. The download button first
 * checks the network, then opens one of two URLs chosen by region through an ACTION_VIEW intent.
 * When the screen was launched with type 5 and SlidePanel is not alive, back and up reopen
 * SlidePanel before this screen closes.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.android.PackageUtil;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.util.AnalyticsUtil;
import com.jallaren.antivirus.util.EventLogger;
import com.jallaren.system.NetworkUtil;
import com.melrelix.antivirus20.R;

/**
 * Screen that offers the com.melrelix.easyfinder download and closes itself once that package is
 * installed.
 */
public class AntilostMainActivity extends BaseActivity {

    /**
     * Read once from the "type" extra in onCreate; only the value 5 changes how back and up
     * behave.
     */
    private int launchType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        // A launch intent without the extra leaves launchType at 0, so back and up then just close
        // the screen.
        launchType = intent.getIntExtra("type", 0);
        
        EventLogger.logIntent(this, intent);
        setContentView(R.layout.easy_finder_layout);
        ((TextView) findViewById(R.id.activity_name)).setText(R.string.antilost_title_text);
        EventLogger.logEvent(mContext, "12102", new String[]{"1"});
        EventLogger.logEvent(mContext, "11030");
        AnalyticsUtil.trackEvent("Ad Impressions", "Customized Ad Show", "EF\t");
    }

    public void downloadAntilost(View view) {
        // With no network the user gets a toast and the method returns before any click event is
        // logged.
        if(!NetworkUtil.isNetworkAvailable(mContext)) {
            Toast.makeText(getApplicationContext(), 
                           R.string.more_no_network_for_downloading, 
                           Toast.LENGTH_SHORT).show(); 
            return;
        }
        String marketUrl = null;
        // Region selects the destination: an in-store details link in one case, a web page
        // otherwise.
        if(CommonMethod.isChinaRegion(mContext)) {
            marketUrl = "market://details?id=com.melrelix.easyfinder&referrer=utm_source%3DNQMS%26utm_medium%3Dbutton";
        } else {
            marketUrl = "https://m.vendor.example/products/ef/?q=ef&c=209189&dmode=auto";
        }
        AnalyticsUtil.trackEvent("Ad Clicks", "Customized Ad Click", "EF\t");
        EventLogger.logEvent(mContext, "12103", new String[0]);
        // startActivity throws when no installed app can handle the URI; the catch turns that into
        // a toast instead of a crash.
        try {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
            startActivity(marketIntent);
        } catch (Exception e) {
            Toast.makeText(mContext, R.string.more_could_not_find_webview, Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs again when the user comes back from the store, so installing the package
        // and returning closes this screen; a non-null package info counts as installed.
        if(PackageUtil.getPackageInfo(mContext, "com.melrelix.easyfinder") != null) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only for launch type 5 with SlidePanel not alive is the panel started first; the key
            // still goes to super afterwards.
            if(launchType == 5 && !SlidePanel.alive) {
                Intent panel = new Intent(mContext, SlidePanel.class);
                startActivity(panel);
                finish();
            } 
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onClickNaviUp() {
        // Unlike the back key, up always finishes the screen, and it opens SlidePanel only under
        // the same type 5 condition.
        if (launchType == 5 && !SlidePanel.alive) {
            Intent panel = new Intent(mContext, SlidePanel.class);
            startActivity(panel);
        }
        finish();
    }


}
