package com.jallaren.antivirus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The way to the home screen (the slide panel) for the charging and free strategy screens: it
 * opens the home and closes. A screen that has changed what the home shows asks for a refresh;
 * the next way home then builds the home afresh instead of bringing back the one open.
 */
public class HomeActivity extends Activity {
    private static final String HOME = "com.jallaren.antivirus.ui.slidepanel.SlidePanel";
    private static volatile boolean refreshNeeded = false;

    public static void setRefreshNeeded(boolean needed) {
        refreshNeeded = needed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent home = new Intent();
        home.setClassName(getPackageName(), HOME);
        if (refreshNeeded) {
            refreshNeeded = false;
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        startActivity(home);
        finish();
    }
}
