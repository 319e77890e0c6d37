/*
 * Runs a feedback form whose content, phone and email are kept as a draft in feedbackPrefs under
 * the feedback_content, feedback_phone and feedback_email keys. onPause and onDestroy write the
 * current field text there, and onResume reads it back into the fields. Submitting requires
 * non-empty content, saves the fields and hands off to AppProtocolClient.showProtocol. A finished
 * send clears the stored draft and sets draftPending to false, and a failure with flag 1 opens a
 * dialog whose retry button calls showProtocol again. The URL view opens a feedback page built
 * from BASE_URL plus client parameters.
 */
package com.jallaren.antivirus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.appprotocol.AppProtocolClient;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.common.UrlConstants;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.PrefStore;
import com.jallaren.e.UploadHelper;
import com.melrelix.antivirus20.R;

public class FeedbackActivity extends BaseActivity {

    private String logTag = "FeedBackActivity";
    private EditText emailEdit;
    private EditText contentEdit;
    private EditText phoneEdit;
    private Button submitButton;
    private TextView urlView;
    private String emailText, phoneText, contentText;
    PrefStore<NQSPFManager.EnumJallaRen> feedbackPrefs;
    /**
     * Stays true until onNetConnectFinished runs; onDestroy uses it to decide whether to tell the
     * user the draft was kept.
     */
    private boolean draftPending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);

        initViews();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.activity_name)).setText(R.string.feedback_title);

        contentEdit = (EditText) findViewById(R.id.feedback_content);
        // Content is capped at 1000 characters; any longer input, typed or pasted, is cut off by
        // the filter.
        InputFilter[] FilterArray = new InputFilter[] { new InputFilter.LengthFilter(1000) };
        contentEdit.setFilters(FilterArray);

        emailEdit = (EditText) findViewById(R.id.feedback_email);
        phoneEdit = (EditText) findViewById(R.id.feedback_phone);
        
        submitButton = (Button) findViewById(R.id.feedback_submit);
        urlView = (TextView) findViewById(R.id.feedback_url);

        // Assigned here from onCreate, so it is set before onResume first reads the draft.
        feedbackPrefs = NQSPFManager.getInstance(mContext).jallarenPrefs;
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailText = emailEdit.getText().toString();
                phoneText = phoneEdit.getText().toString();
                contentText = contentEdit.getText().toString();
                // Empty content only shows a warning, and nothing is saved or sent; email and
                // phone may be empty.
                if (TextUtils.isEmpty(contentText)) {
                    showToast(getString(R.string.feedback_warnning_content));
                } else {
                    // The fields are stored before the send starts, so they survive as a draft if
                    // it fails.
                    saveFeedback(contentText, emailText, phoneText);
                    AppProtocolClient.showProtocol(FeedbackActivity.this, FeedbackActivity.this.mContext);
                }
            }
        });

        urlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Client parameters are appended straight after BASE_URL to form the page address.
                String feedbackUrl = UrlConstants.BASE_URL + CommonMethod.getClientParams(getApplicationContext());
                try {
                    Intent feedbackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(feedbackUrl));
                    startActivity(feedbackIntent);
                } catch (Exception e) {
                    Toast.makeText(mContext, R.string.more_could_not_find_webview, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        emailEdit.setText(getGoogleAccountEmail());
        // Restores the saved draft into the fields. The account email is only the fallback passed
        // for the case where nothing is stored under feedback_email.
        contentEdit.setText(feedbackPrefs.getString(NQSPFManager.EnumJallaRen.feedback_content, ""));
        phoneEdit.setText(feedbackPrefs.getString(NQSPFManager.EnumJallaRen.feedback_phone, ""));
        emailEdit.setText(feedbackPrefs.getString(NQSPFManager.EnumJallaRen.feedback_email, getGoogleAccountEmail()));
    }

    /**
     * Returns the name of the first account of type com.google, or null when there is none.
     */
    private String getGoogleAccountEmail() {
        String email = null;
        AccountManager accountManager = AccountManager.get(mContext);
        Account[] accounts = accountManager.getAccountsByType("com.google");
        if (accounts != null && accounts.length > 0) {
            email = accounts[0].name;
        }
        return email;
    }

    @Override
    public void onNetConnectFinished(String response) {
        LogUtils.logDebug(logTag, "联网结束");
        // The stored draft is cleared and draftPending is set to false, so onDestroy no longer
        // shows the draft-saved toast.
        clearSentFeedback();
        draftPending = false;
    }

    @Override
    public void onNetConnectFail(int flag) {
        super.onNetConnectFail(flag);
        LogUtils.logDebug(logTag, "联网失败");
        // Only flag 1 opens the retry dialog; other flags get just the handling in super.
        if (flag == 1) {
            showNetworkFailDialog();
        }
    }

    private void showNetworkFailDialog() {
        // The isActivityExist check keeps the dialog from being created on a screen that is going
        // away.
        if (isActivityExist) {
            String dialogTitle = mContext.getString(R.string.feedback_dialog_title);
            String dialogContent = mContext.getString(R.string.more_network_connect_fail);
            String negativeStr = mContext.getString(R.string.more_label_cancel);
            String positiveStr = mContext.getString(R.string.more_label_try_again);
            createPromptDialog(dialogTitle, dialogContent, negativeStr, cancelClickListener, positiveStr,
                    retryClickListener, true);
            LogUtils.logDebug("AppFeedbackProcessor", "onConnectFailed()");
        }
    }

    /**
     * Retry dismisses the dialog and re-enters showProtocol the same way submit does, without
     * saving the fields again.
     */
    protected final View.OnClickListener retryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mCustomDialogButton != null) {
                mCustomDialogButton.dismiss();
            }
            AppProtocolClient.showProtocol(FeedbackActivity.this, FeedbackActivity.this.mContext);
        }
    };

    protected final View.OnClickListener cancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mCustomDialogButton != null) {
                mCustomDialogButton.dismiss();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause keeps whatever the user typed when they leave the screen without
        // submitting.
        saveDraft();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        saveDraft();
        String contentStr = contentEdit.getText().toString();
        // The toast appears only if no send has finished and there is content left in the field.
        if (draftPending && !TextUtils.isEmpty(contentStr)) {
            showToast(getString(R.string.feedback_content_has_saved));
        }
    }

    private void saveFeedback(String content, String email, String phone) {
        feedbackPrefs.putString(NQSPFManager.EnumJallaRen.feedback_content,content);
        feedbackPrefs.putString(NQSPFManager.EnumJallaRen.feedback_phone,phone);
        feedbackPrefs.putString(NQSPFManager.EnumJallaRen.feedback_email,email);
    }

    @Override
    public void showToast(String str) {
        Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
    }

    /**
     * Runs after a successful send. It blanks all three stored keys and then reloads only the
     * content field, so the email and phone fields keep their text on screen until the next
     * onResume.
     */
    private void clearSentFeedback() {
        LogUtils.logDebug("", "mSpfFeedback = " + feedbackPrefs);
        if (feedbackPrefs != null) {
            String pendingId = PendingUpload.getPendingId();
            if (pendingId != null) {
                UploadHelper.upload(pendingId);
            }
            feedbackPrefs.putString(NQSPFManager.EnumJallaRen.feedback_content, "");
            feedbackPrefs.putString(NQSPFManager.EnumJallaRen.feedback_phone, "");
            feedbackPrefs.putString(NQSPFManager.EnumJallaRen.feedback_email, "");
            contentEdit.setText(feedbackPrefs.getString(NQSPFManager.EnumJallaRen.feedback_content, ""));
        }
    }

    /**
     * Reads the live widget text instead of the fields set by the submit handler, so it captures
     * edits made after the last submit.
     */
    private void saveDraft() {
        String email = emailEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        saveFeedback(contentEdit.getText().toString(), email, phone);
    }

}
