/*
 * Advertises another app: it shows an icon, a title and two descriptions taken from resources, and
 * a tap on the button row opens that app's store page. The icon resource passed in also decides,
 * in buttonListener, which package is opened and which analytics label is sent. openMarket needs a
 * network connection. It sends the store intent straight to the Play Store app when one is
 * installed, falls back to a web page otherwise, and shows a toast when nothing can be opened.
 */
package app.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.AnalyticsTracker;
import com.jallaren.antivirus.util.SystemUtils;
import com.melrelix.antivirus20.R;
import com.safedk.android.utils.Logger;

import com.jallaren.antivirus.util.AndroidVersion;

import java.util.ArrayList;
import java.util.List;

public class SpreadDescDialog extends Dialog implements DialogInterface.OnCancelListener {

    private TextView descView, descView2, titleView;
    private ImageView iconView;
    private LinearLayout buttonLayout;
    private Context context;
    private int iconRes;

    public SpreadDescDialog(final Context context, int iconRes, int titleRes, int descRes, int descRes2) {

        super(context, R.style.dialog_style);
        // The title feature must be dropped before setContentView, because window features cannot
        // change after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_spread_desc_dialog);

        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // set window background dark
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wl.gravity = Gravity.CENTER;
        getWindow().setAttributes(wl);

        this.iconRes = iconRes;
        this.context = context;

        iconView = (ImageView) findViewById(R.id.dialog_icon);
        titleView = (TextView) findViewById(R.id.dialog_title);
        descView = (TextView) findViewById(R.id.desc_text);
        descView2 = (TextView) findViewById(R.id.desc_text2);
        iconView.setImageResource(iconRes);
        titleView.setText(titleRes);
        // Line count is known only after layout, so the check is posted to run once the view has
        // been measured. When the title wraps, a line break is inserted before every "(", so
        // "Vault (Free)" becomes "Vault " and "(Free)" on two lines.
        titleView.post(new Runnable() {
            public void run() {
                int lineCount = titleView.getLineCount();
                String titleString = titleView.getText().toString();
                if (lineCount > 1) {

                    titleString = titleString.replace("(", "\n(");
                    titleView.setText(titleString);
                }
            }
        });
        descView.setText(descRes);
        descView2.setText(descRes2);

        buttonLayout = (LinearLayout) findViewById(R.id.btn_layout);
        // The listener sits on the whole button row, so a tap anywhere in it counts.
        buttonLayout.setOnClickListener(buttonListener);
        setOnKeyListener(keyListener);

    }

    private View.OnClickListener buttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String url = "";
            // The icon is compared against three drawables. Any other icon leaves the package id
            // empty, and the store is still opened with it.
            if (iconRes == R.drawable.anti_spam_icon) {
                NQSPFManager.getInstance(context).defaultPrefs.putInt(NQSPFManager.EnumDefault.isInstallAntispamFromAV, 2);
                url = "com.jallaren.mm";
                AnalyticsTracker.trackEvent("Ad Clicks", "Customized Ad Click", "CB");
            } else if (iconRes == R.drawable.anti_theft_icon) {
                url = "com.melrelix.easyfinder";
                AnalyticsTracker.trackEvent("Ad Clicks", "Customized Ad Click", "EF\t");
            } else if (iconRes == R.drawable.vault_icon) {
                url = "com.jallaren.ps";
                AnalyticsTracker.trackEvent("Ad Clicks", "Customized Ad Click", "Vault");
            }
            // The dialog is dismissed before the store opens, so it is gone when the user returns.
            dismiss();

            openMarket(context, url);
        }
    };

    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Home and search are reported as handled, so the dialog does not react to them. Back
            // is not handled here and still cancels.
            if (keyCode == KeyEvent.KEYCODE_HOME
                    || keyCode == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }
            return false;
        }
    };

    public void openMarket(Context mContext, String packageName) {
        // Without a network, only the toast is shown and nothing is opened.
        if (!AndroidVersion.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext,R.string.more_no_network_for_downloading, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            if (CommonMethod.isGooglePlayInstalled(mContext)) {
                Uri marketUri = Uri.parse("market://details?id="
                        + packageName
                        + "&referrer=utm_source%3DNQMS%26utm_medium%3Dbutton");
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                PackageManager pm = mContext.getPackageManager();
                List<ResolveInfo> list = new ArrayList<ResolveInfo>();
                list = pm.queryIntentActivities(marketIntent, 0);

                // Only activities from the Play Store package are targeted, so other apps that
                // accept market links are skipped. Each matching activity is started.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).activityInfo.packageName
                            .equals("com.android.vending")) {
                        marketIntent.setComponent(new ComponentName(
                                "com.android.vending",
                                list.get(i).activityInfo.name));
                        // The application context has no activity task, so NEW_TASK is needed for
                        // startActivity to work from it.
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityWithLog(mContext.getApplicationContext(),
                                marketIntent);
                    }
                }
            } else {
                SystemUtils.openUrl(mContext, "http://play.google.com/store/apps/details?id=" + packageName +
                        "&referrer=utm_source%3DNQMS%26utm_medium%3Dbutton");
            }
        } catch (Exception e) {
            Toast.makeText(mContext,R.string.more_could_not_find_webview, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        dialog.dismiss();
    }

    public static void startActivityWithLog(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored rather than passed to startActivity.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
