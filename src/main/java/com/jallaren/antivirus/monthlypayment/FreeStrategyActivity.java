package com.jallaren.antivirus.monthlypayment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.appprotocol.ResultEntry;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.core.AppContext;
import com.jallaren.antivirus.util.PrefKeys;
import com.jallaren.antivirus.util.PreferenceStore;

/**
 * Lists the free strategy entries stored in preferences as tappable rows. Tapping a row sends that
 * entry's data and closes the screen.
 */
public class FreeStrategyActivity extends Activity
{
    private LinearLayout backgroundLayout;
    private LinearLayout strategyContainer;
    private WebView promptView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because the window rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 除去标题
        setContentView(R.layout.free_strategy);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        backgroundLayout = (LinearLayout) findViewById(R.id.free_strategy_root_layout);
        strategyContainer = (LinearLayout) findViewById(R.id.free_strategy_layout);
        if(CommonUtils.isDarkTheme())
            backgroundLayout.setBackgroundResource(R.drawable.full_screen_dialog_background_dark);
        else
            backgroundLayout.setBackgroundResource(R.drawable.full_screen_dialog_background_light);
        promptView = (WebView) findViewById(R.id.prompt);
        promptView.getSettings().setDefaultTextEncodingName("utf-8");
        promptView.setBackgroundColor(0); // 设置背景色透明
        FrameLayout.LayoutParams lpPrompt = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        lpPrompt.gravity = Gravity.CENTER_HORIZONTAL;
        FrameLayout.LayoutParams lpPromptText = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lpPromptText.gravity = Gravity.CENTER_VERTICAL;
        // Converts 150 dp to pixels, adding 0.5 before truncating so the result rounds. At density
        // 1.5 this is 225 + 0.5 = 225.5, which becomes 225.
        lpPromptText.setMargins((int) (150 * this.getResources().getDisplayMetrics().density + 0.5f), // LEFT
                0, // TOP
                0, // RIGHT
                2);
        AppContext appContext = AppContext.getInstance(this);
        final PreferenceStore prefsStore = appContext.prefsStore;
        // When no prompt is stored, or the stored prompt is empty, the web view stays blank.
        String prompt = prefsStore.getString(PrefKeys.prompt, null);
        if (!TextUtils.isEmpty(prompt))
        {
            promptView.loadDataWithBaseURL(null, prompt, "text/html", "utf-8", null);
        }
        String freeStrategy = prefsStore.getString(PrefKeys.freeStrategy, null);
        // When splitEntries returns null, no rows are added at all.
        String[] arResult = ResultEntry.splitEntries(freeStrategy);
        if (arResult != null)
        {
            for (int i = 0; i < arResult.length; i++)
            {
                FrameLayout frameEntry = new FrameLayout(getApplicationContext());
                frameEntry.setPadding(10, 0, 0, 15);
                final ResultEntry item = new ResultEntry().parse(arResult[i]);
                String name = item.getName();
                String[] strArray = null;
                // The name holds a literal backslash followed by n, not a real newline. The regex
                // "\\\\n" matches that two-character sequence, so text before it becomes the main
                // line and text after it becomes the second line.
                if (name.contains("\\n"))
                {
                    strArray = name.split("\\\\n");
                }

                if (!TextUtils.isEmpty(freeStrategy))
                {
                    LinearLayout strategyEntry = (LinearLayout) LinearLayout.inflate(this,
                            R.layout.free_strategy_entry, null);
                    TextView nameText = (TextView) strategyEntry.findViewById(R.id.strategy_name);
                    TextView nameTextXlpi = (TextView) strategyEntry.findViewById(R.id.strategy_name_xlpi);
                    if (name.contains("\\n"))
                    {
                        nameText.setText(strArray[0]);
                        nameTextXlpi.setText(strArray[1]);
                    }
                    else
                    {
                        nameText.setText(name);
                        // A name without the marker gets a single line, and the second view is
                        // removed from layout.
                        nameTextXlpi.setVisibility(View.GONE);
                    }

                    // Each row's listener captures its own entry, so it sends that entry's data
                    // and not the last one's.
                    strategyEntry.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                        	CommonUtils.csendmsg(prefsStore, "3", item.getData());
                            FreeStrategyActivity.this.finish();
                        }
                    });

                    String description = item.getDescription();
                    TextView descriptionTextView = (TextView) strategyEntry.findViewById(R.id.strategy_description);
                    descriptionTextView.setText(description);
                    frameEntry.addView(strategyEntry);
                }

                // A frame is added for every split entry, even when it holds no inflated row.
                strategyContainer.addView(frameEntry);
            }
        }
    }

    /**
     * Dialogs are keyed by a string resource id. Any other id goes to the default Activity
     * handling.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id)
        {
            case R.string.failed_connect_server:
            {
                builder.setTitle(R.string.title_free_strategy);
                builder.setMessage(R.string.failed_connect_server);
                builder.setPositiveButton(R.string.strategyOk, null);
                dialog = builder.create();
                break;
            }
            default:
            {
                dialog = super.onCreateDialog(id);
                break;
            }
        }
        return dialog;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
