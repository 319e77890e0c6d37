package com.jallaren.antivirus.monthlypayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;

/**
 * Shows an HTML message in a transparent web view over the themed dialog background.
 */
public class FreeStrategyOutofDateActivity extends Activity
{
	private LinearLayout rootLayout;
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.msgbox);
    	rootLayout = (LinearLayout) findViewById(R.id.free_strategy_rootLayout);
    	webView = (WebView) findViewById(R.id.free_strategy_outofdate_messagepage);
        if(CommonUtils.isDarkTheme())
        	rootLayout.setBackgroundResource(R.drawable.full_screen_dialog_background_dark);
        else
        	rootLayout.setBackgroundResource(R.drawable.full_screen_dialog_background_light);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Colour 0 is fully transparent, so the root layout's themed background shows through.
        webView.setBackgroundColor(0); //setting transparent
        Intent intent = getIntent();
    	// The "prompt" extra supplies the HTML. When it is missing or empty, the tip0 string
    	// resource is shown instead.
    	String message = intent.getStringExtra("prompt");
        if (!TextUtils.isEmpty(message))
        {
        	webView.loadDataWithBaseURL(null, message, "text/html", "utf-8", null);
        }
        else
        {
        	webView.loadDataWithBaseURL(null, getResources().getString(R.string.tip0), "text/html", "utf-8", null);
        }
    }
}
