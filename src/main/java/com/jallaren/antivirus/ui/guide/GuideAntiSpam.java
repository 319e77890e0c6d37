/*
 * Shows the anti-spam guide layout as a plain Activity that closes when the antispam area is
 * tapped. onCreate, the tap and onPause each write a verbose log line under the tag "dev".
 */
package com.jallaren.antivirus.ui.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.jallaren.antivirus.util.LogUtils;
import com.melrelix.antivirus20.R;

public class GuideAntiSpam extends Activity {

    public RelativeLayout antispamLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.guide_antispam);

        LogUtils.logVerbose("dev", "enter GuideAntiSpam onCreate");
        // The field is public and is assigned only here, after setContentView has inflated the
        // layout.
        this.antispamLayout = (RelativeLayout) findViewById(R.id.antispam);
        antispamLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logVerbose("dev", "enter GuideAntiSpam onClick");
                GuideAntiSpam.this.finish();
            }
        });

    }

    @Override
    protected void onPause() {
        LogUtils.logVerbose("dev", "enter GuideAntiSpam onPause");
        super.onPause();
    }

}
