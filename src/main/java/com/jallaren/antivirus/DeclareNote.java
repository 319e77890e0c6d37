package com.jallaren.antivirus;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrelix.antivirus20.R;

/**
 * Shows a statement page (the privacy policy from the home screen) in a web view: the address
 * comes in the "protocal_url" extra, and links on the page open in the same view. Without an
 * address there is nothing to show and the screen closes.
 */
public class DeclareNote extends BaseActivity {
    public static final String EXTRA_URL = "protocal_url";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.declare_note_main);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView = (WebView) findViewById(R.id.declare_note_content);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
