/*
 * Lets the user enter a card number and run an online or offline activation through
 * AppProtocolClient, then opens the main screen once activation succeeds. onCreate wires every
 * click to this class, fills the input from AppDataStore and starts a charge at once if a stored
 * number exists. Each activation path writes a mode to the cardactivate preference (1 online, 2
 * offline) before starting. When doClickNeeded runs, it reads that mode to decide how to check the
 * result, resets it to 0 and re-arms the mbClick guard.
 */
package com.jallaren.antivirus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.appprotocol.AppProtocolClient;
import com.jallaren.antivirus.common.AppInfoUtil;
import com.jallaren.antivirus.common.AppUtils;
import com.jallaren.antivirus.data.AppDataStore;
import com.jallaren.antivirus.util.ConfigReader;
import com.jallaren.antivirus.util.DebugLog;
import com.jallaren.antivirus.util.PrefKey;
import com.jallaren.antivirus.util.PrefKeys4;
import com.jallaren.antivirus.util.SettingsManager;
import com.jallaren.antivirus.ui.guide.Guide;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;

public class CardChargeActivity extends BaseActivity implements View.OnClickListener {

    private Button mChargeBtn;
    private Button mCloseBtn;
    private LinearLayout mActivateBtn;
    private EditText mCardNumberInput;
    private TextView mVipPammentLink;
    private TextView mHintView;
    private TextView mTVFaq;

    private Context mContext;

    /**
     * Guards the empty-number dialog. chargeCard clears it when it shows the dialog, and only
     * doClickNeeded or setDefaultClickTimes set it back, so repeated taps on an empty field show
     * one dialog.
     */
    private boolean mbClick = true;//防超点

    public static Intent createIntent(Context context) {
        Intent i = new Intent();
        i.setClass(context, CardChargeActivity.class);
        return i;
    }

    private void closeActivity() {
        this.finish();
    }

    /**
     * Receives already-trimmed text, so input of only spaces counts as empty and starts nothing. A
     * non-empty number is stored before activation starts, and mode 1 tells doClickNeeded to read
     * the result from cardchargesuccess.
     */
    private void chargeCard(String cardNumber) {
        if (TextUtils.isEmpty(cardNumber)) {
            if (mbClick) {
                mbClick = false;
                createMessageDialog(mContext.getString(R.string.card_charge_number_empty), true);
            }
        } else {
            SettingsManager.getInstance(mContext).prefs.put(PrefKeys4.cardchargenumber, cardNumber);
            SettingsManager.getInstance(mContext).prefs.put(PrefKeys4.cardactivate, 1);
            AppProtocolClient.startActivation(this, mContext);
        }
    }

    /**
     * Mode 2 makes doClickNeeded check AppUtils.isActivated instead of the cardchargesuccess flag.
     * No card number is stored on this path.
     */
    private void activateOffline() {
        SettingsManager.getInstance(mContext).prefs.put(PrefKeys4.cardactivate, 2);
        AppProtocolClient.startOfflineActivation(this, null);
    }

    private void openVipPammentUrl() {
        // An empty stored URL opens nothing. This matches onCreate, which hides the link when no
        // URL is stored.
        String url = SettingsManager.getInstance(mContext).prefs.get(PrefKeys4.cardcharge_vippammenturl, "");
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void openFaq() {
        Uri uri = Uri.parse("https://activate.example/faq");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void goToMainPage() {
        // When the ShowFirstPage config value is true, the guide screen comes first. Otherwise the
        // slide panel opens with the zoom-in animation.
        if (ConfigReader.getBoolean(mContext, PrefKey.ShowFirstPage)) {
            startActivity(new Intent(mContext, Guide.class));
        }else {
            startActivity(new Intent(mContext, SlidePanel.class));
            overridePendingTransition(R.anim.common_zoom_in, R.anim.common_no_anim);
        }
        this.finish();//关闭，直接回到主页
    }

    @Override
    public void doClickNeeded() {

        // Mode 0, the default, means no activation is pending, so only the click guard is
        // re-armed.
        switch (SettingsManager.getInstance(mContext).prefs.get(PrefKeys4.cardactivate, 0)) {
            case 1:
                // The mode is reset before the result is read, so a later call does not process
                // the same activation again.
                SettingsManager.getInstance(mContext).prefs.put(PrefKeys4.cardactivate, 0);
                Boolean b = SettingsManager.getInstance(mContext).prefs.get(PrefKeys4.cardchargesuccess,false);
                if (b) {
                    AppDataStore.setCardSuccess(mContext, true);
                    DebugLog.debug("test", "---------------card charge success ,setCardSuccess is true!");
                    goToMainPage();
                } else {
                    DebugLog.info("test", "cardcharge failed!");
                    //验证失败
                }
                // The success flag is cleared after each read, whether it was true or false, so a
                // later attempt cannot see a stale success.
                SettingsManager.getInstance(mContext).prefs.put(PrefKeys4.cardchargesuccess, false);
                break;

            case 2:

            // The offline path asks for the activation state directly. The mode is reset even when
            // activation has not happened yet.
            if (AppUtils.isActivated(mContext)) {
                AppDataStore.setCardSuccess(mContext, true);
                goToMainPage();
            } else {
                DebugLog.debug("test", "card charge activity ok");
            }
            SettingsManager.getInstance(mContext).prefs.put(PrefKeys4.cardactivate, 0);
            break;

            default:
                break;
        }
        // Runs for every mode, so the empty-number dialog can appear again after any outcome.
        mbClick = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_charge:
                chargeCard(mCardNumberInput.getText().toString().trim());
                break;
            case R.id.button_close:
                closeActivity();
                break;
            case R.id.button_offline_activate:
                activateOffline();
                break;
            case R.id.tv_vip_pamment_link:
                openVipPammentUrl();
                break;
            case R.id.tv_faq:
                openFaq();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;

        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.card_charge);

        mChargeBtn = (Button) findViewById(R.id.button_charge);
        mCloseBtn = (Button) findViewById(R.id.button_close);
        mActivateBtn = (LinearLayout) findViewById(R.id.button_offline_activate);
        mCardNumberInput = (EditText) findViewById(R.id.card_number_input);
        mVipPammentLink = (TextView) findViewById(R.id.tv_vip_pamment_link);
        mHintView = (TextView) findViewById(R.id.hint);
        mTVFaq = (TextView) findViewById(R.id.tv_faq);

        mChargeBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mActivateBtn.setOnClickListener(this);
        mTVFaq.setOnClickListener(this);
        mVipPammentLink.setOnClickListener(this);

        mHintView.setText(R.string.card_charge_notice);

        // The formatter is used only for a non-empty stored number, and an absent number leaves
        // the field blank.
        String cardNumber = AppDataStore.getCardNumber(this);
        String formatedNumber = "";
        if (!TextUtils.isEmpty(cardNumber)) {
            formatedNumber = AppInfoUtil.formatNumber(this, cardNumber);
        }
        mCardNumberInput.setText(formatedNumber);

        if (TextUtils.isEmpty(SettingsManager.getInstance(mContext).prefs.get(PrefKeys4.cardcharge_vippammenturl,""))) {
            mVipPammentLink.setVisibility(View.GONE);
        } else {
            mVipPammentLink.setVisibility(View.VISIBLE);

        }

        // The field now holds the formatted number, so that formatted, trimmed text is what
        // chargeCard stores and activates automatically.
        if (mCardNumberInput.getText().length()>0) {
            chargeCard(mCardNumberInput.getText().toString().trim());//若有卡号自动激活
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setDefaultClickTimes() {
        // Re-arms the empty-number dialog without touching the pending activation mode.
        mbClick = true;
    }
}
