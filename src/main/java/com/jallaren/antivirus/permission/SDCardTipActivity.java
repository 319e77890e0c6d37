/*
 * Shows a storage-card tip as a full-width window anchored to the bottom, sliding in with the
 * screen dimmed behind it. Tapping the content, touching outside it, or a 10-second timer all
 * close it, and finish skips the exit transition. onDestroy removes the timer callback so a
 * pending close cannot fire later.
 */
package com.jallaren.antivirus.permission;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import handler.MainHandler;

import com.library.ad.AdUtil2;
import com.jallaren.antivirus.util.SystemUtils;
import com.melrelix.antivirus20.R;

public class SDCardTipActivity extends FragmentActivity {

    private void initWindow() {
        Window window = getWindow();
        window.setLayout(SystemUtils.getScreenWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.BOTTOM);
        window.setFormat(PixelFormat.RGBA_8888);
        window.setWindowAnimations(R.style.SlideBottom_Animation);
        // A dim of 0.6 darkens the screen behind the window.
        window.setDimAmount(0.6f);
        setFinishOnTouchOutside(true);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_sdcardtip, null);
        // Any tap on the content closes the tip.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(view);
        initWindow();

        AdUtil2.init(this);
        // Auto-closes after 10000 ms; the field initializer below has already run before onCreate,
        // so the runnable is not null here.
        MainHandler.postDelayed(finishRunnable, 10000);
    }

    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        MainHandler.removeCallbacks(finishRunnable);
        super.onDestroy();
    }
}
