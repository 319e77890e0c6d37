/*
 * Shows the advanced tools screen with rows for the privacy protection report, contact backup and
 * phone protection, and opens the matching screen when a row is tapped. onCreate wires the rows to
 * onClick and decides which rows are visible. onResume calls refreshSubtitles so the subtitles
 * reflect preference values and static flags that ContactMainActivity may have changed while it
 * was open. The first refresh ever records a visit flag in preferences and shows the default
 * subtitles. Opening the screen and tapping rows are logged through EventLogger.
 */
package com.jallaren.antivirus.advancedtools;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.adapter.AdapterHelper;
import com.jallaren.antivirus.common.AccountPrefs;
import com.jallaren.antivirus.contact.ui.ContactMainActivity;
import com.jallaren.antivirus.payment.PaymentHelper;
import com.jallaren.antivirus.privatesoft.PrivacyReport;
import com.jallaren.antivirus.util.EventLogger;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.PrefStore;
import com.jallaren.antivirus.util.task.ProgressTask;
import com.jallaren.system.NetworkUtil;
import com.melrelix.antivirus20.R;

public class AdvancedToolsActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout privacyReportLayout;
	private RelativeLayout contactLayout;
    private RelativeLayout phoneProtectLayout;
    private View phoneProtectView;
	private TextView contactSubtitle;
    private TextView privacyReportSubtitle;

	private ProgressTask statsHelper = null;
	private  String pendingLabel = null;
	private  String pendingCategory = null;
	private  String pendingAction = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.advanced_tools_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		TextView activityName = (TextView) findViewById(R.id.activity_name);
		activityName.setText(R.string.advanced_tools);
		contactSubtitle = (TextView) findViewById(R.id.contact_subtitle);
        privacyReportSubtitle = (TextView) findViewById(R.id.privacy_protection_report_subtitle);

		privacyReportLayout = (RelativeLayout) findViewById(R.id.privacy_protection_report);
		privacyReportLayout.setOnClickListener(this);
		contactLayout = (RelativeLayout) findViewById(R.id.contact_click);
		contactLayout.setOnClickListener(this);

        phoneProtectLayout = (RelativeLayout) findViewById(R.id.phone_protect);
        phoneProtectView = findViewById(R.id.phone_protect_view);
        phoneProtectLayout.setOnClickListener(this);

        // The phone protection row and its companion view appear only when the network is
        // available and AdapterHelper reports support. The check runs only in onCreate, so a later
        // change in connectivity shows up only when the activity is created again.
        if (NetworkUtil.isAvailable() &&
                AdapterHelper.isPhoneProtectSupported(mContext)) {
            phoneProtectLayout.setVisibility(View.VISIBLE);
            phoneProtectView.setVisibility(View.VISIBLE);
        } else {
            phoneProtectLayout.setVisibility(View.GONE);
            phoneProtectView.setVisibility(View.GONE);
        }
        // The contact row is always hidden here, even though its listener was set above and
        // refreshSubtitles still updates its subtitle.
        contactLayout.setVisibility(View.GONE);
		EventLogger.logEvent(mContext, "12600");
	}
	
	/* (non-Javadoc)
	 * @see com.jallaren.antivirus.BaseActivity#onResume()
	 */
	@Override
	protected void onResume() {
		// Runs on every return to the foreground, so counts that ContactMainActivity set while it
		// was on top are picked up here.
		refreshSubtitles();
		super.onResume();
	}
	
	private void refreshSubtitles() {
		PrefStore<NQSPFManager.EnumDefault> dsp= NQSPFManager.getInstance(mContext).defaultPrefs;
		PrefStore<NQSPFManager.EnumTrafficStats> AdvanceEnterStatus = NQSPFManager.getInstance(mContext).trafficStatsPrefs;
		// hasEnter defaults to false, so the first refresh ever takes this branch, stores true and
		// shows the default subtitles. Every later refresh reads the contact preferences instead.
		boolean everEnter = AdvanceEnterStatus.get(NQSPFManager.EnumTrafficStats.hasEnter, false);
		if (!everEnter) {
			AdvanceEnterStatus.put(NQSPFManager.EnumTrafficStats.hasEnter, true);
			contactSubtitle.setText(R.string.advanced_tools_contact_subtitle);
            privacyReportSubtitle.setText(R.string.privacy_protection_report_subtitle);
		} else {
            PrefStore<NQSPFManager.EnumContact> contactPref = NQSPFManager.getInstance(mContext).contactPrefs;
            String backupNum = contactPref.get(NQSPFManager.EnumContact.contacts_network_num, "0");
            String restoreNum = contactPref.get(NQSPFManager.EnumContact.contacts_restore_num, "0");
            String lastBackupTime = contactPref.get(NQSPFManager.EnumContact.contacts_backup_time, "0");
            Boolean contactChanged = contactPref.get(NQSPFManager.EnumContact.contactChanged, false);
            // Branches are checked in order and the first match wins. Hidden status, or no
            // recorded backup time (the "0" default), gives the default text. A pending contact
            // change recommends a backup. Then come the one-shot count flags, and finally the
            // last-backup-time fallback.
            if(AccountPrefs.shouldHideContactStatus(mContext) || lastBackupTime.equals("0")) {
                contactSubtitle.setText(R.string.advanced_tools_contact_subtitle);
            } else if(contactChanged) {
                contactSubtitle.setText(R.string.contacts_recommend_back);
            } else if(ContactMainActivity.backupCountKnown && ContactMainActivity.restoreCountKnown) {
                ContactMainActivity.backupCountKnown = false;
                ContactMainActivity.restoreCountKnown = false;
                String content = String.format(mContext.getString(R.string.advanced_tools_contacts_backup_restore_num), backupNum, restoreNum);
                contactSubtitle.setText(content);
            } else if(ContactMainActivity.backupCountKnown) {
                ContactMainActivity.backupCountKnown = false;
                String content = String.format(mContext.getString(R.string.contacts_backup_num), backupNum);
                contactSubtitle.setText(content);
            } else if(ContactMainActivity.restoreCountKnown) {
                ContactMainActivity.restoreCountKnown = false;
                String content = String.format(mContext.getString(R.string.contacts_restore_num), restoreNum);
                contactSubtitle.setText(content);
            } else {
                // contactChanged is always false here because an earlier branch already handled
                // true, so only a backup count of "0" gives the default text.
                if((backupNum.equals("0") || contactChanged)) {
                    contactSubtitle.setText(R.string.advanced_tools_contact_subtitle);
                } else {
                    if(lastBackupTime != null) {
                        // Keeps only the text before the first space of the stored backup time and
                        // appends it to the last-backup label. For example, "A B" becomes "A"; a
                        // value with no space is used whole.
                        String last_time = lastBackupTime.split(" ")[0];
                        contactSubtitle.setText( getString(R.string.contacts_guide_last_time_backup) + last_time);
                    }
                }
            }
            privacyReportSubtitle.setText(R.string.privacy_protection_report_subtitle);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		int id = v.getId();

		switch (id) {
		case R.id.privacy_protection_report:
			intent = new Intent(mContext, PrivacyReport.class);
			startActivity(intent);
			EventLogger.logEvent(mContext, "12602");
			break;
		case R.id.contact_click:
			intent = new Intent(mContext, ContactMainActivity.class);
			startActivity(intent);			
			EventLogger.logEvent(mContext, "12601");
			EventLogger.logAction(mContext, "11014");			
			break;
        case R.id.phone_protect:
            // Without access, the payment flow is requested instead of opening phone protection.
            // The event is logged in both cases.
            if (PaymentHelper.hasAccess(mContext)) {
                AdapterHelper.openPhoneProtect(mContext, this);
            } else {
                PaymentHelper.requestAccess(this);
            }
            EventLogger.logEvent(mContext, "12604");
            break;
		default:
			break;
		}
	}
}
