/*
 * Drives the virus-database update screen: click listeners and the start methods route into
 * requestCmd, where command 11 launches login directly and command 9 runs a rewarded-ad flow. In
 * that flow showAdWhenReady loads an ad once ad consent is ready, RewardAdLoadCallback stores it
 * through setAd, and a countdown dialog calls showAd when dismissed. The public flags needRecover,
 * hasUpdateInfo and updateInfo are set from outside and read by updateAv and recoverAvdb, whose
 * confirmation dialogs also end in a login launch.
 */
package app.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import rewarded.RewardInterstitialLoader;

import ad.events.AdValue;
import ad.events.RewardListener;

import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.ad.AdConsentHelper;
import com.jallaren.antivirus.scan.ScanCommon;
import com.jallaren.antivirus.scan.ui.UpdateHelper;
import com.jallaren.antivirus.util.AnalyticsTracker;
import com.jallaren.antivirus.util.LogUtils;
import com.melrelix.antivirus20.R;

import app.core.MemberPrefs;
import com.jallaren.antivirus.util.AppLogger;
import app.dialog.ActionDialog;
import app.dialog.VideoCountdownDialog;
import report.ReportCallback;
import login.LoginLauncher;

public class VirusDbUpdater implements ReportCallback {
    private int mFromActivity = 0;
    private UpdateHelper scanView;
    protected Context appContext;

    public boolean needRecover = false;
    public String updateInfo = "";
    public boolean hasUpdateInfo = false;

    public interface UpdateListener {
        void onUpdateEvent();
    }

    private UpdateListener listener = null;

    private boolean directUpdate = false;
    private int pendingCmd = 0;

    /**
     * requestCmd has no branch for command 12, so the manual button only cancels the scan view;
     * the auto button starts the ad flow.
     */
    private View.OnClickListener manualClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.manual_update) {
                requestCmd(true, 12);
                scanView.cancel();
            } else if (v.getId() == R.id.auto_update) {
                scanView.cancel();
                requestCmd(true, 9);
            }
        }
    };

    /**
     * Unlike the listener above, the manual button here uses command 11 and so launches login.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.manual_update) {
                scanView.cancel();
                requestCmd(true, 11);
            } else if (v.getId() == R.id.auto_update) {
                scanView.cancel();
                requestCmd(true, 9);
            }
        }
    };

    private void reset() {
    }

    protected BaseActivity activity;
    /**
     * Set only by RewardAdLoadCallback through setAd and never cleared, so showAd can show the
     * same loaded ad again.
     */
    private RewardInterstitialLoader adHolder;
    /**
     * Requires a non-null activity, since its application context is read at once; wires the
     * manual listener into the scan view.
     */
    public VirusDbUpdater(int fromActivity, BaseActivity activity, UpdateHelper scanView) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.scanView = scanView;
        mFromActivity = fromActivity;
        needRecover = false;
        updateInfo = "";
        hasUpdateInfo = false;
        listener = null;
        scanView.setUpdateClickListener(manualClickListener);
    }

    /**
     * Static and package-private so the callback in the same package can write the private ad
     * field.
     */
    static void setAd(VirusDbUpdater updater, RewardInterstitialLoader ad) {
        updater.adHolder = ad;
    }

    private void loadAd() {
        RewardInterstitialLoader.load(new AdRequest.Builder("ca-app-pub-0000000000000000/0000000000").build(),
                new RewardAdLoadCallback(this));
    }

    /**
     * Only commands 9 and 11 act; any other value returns without effect.
     */
    private void requestCmd(boolean isshow, int cmd) {
        int from = mFromActivity;
        LogUtils.logDebug("UpdateDebug", "requestCmd:mFromActivity =  " + mFromActivity);

        // 9 runs the reward ad flow, 11 starts the launcher directly
        if (cmd == 9) {
            AppLogger.log("BilllingActivity", "One_3");
            // Loading starts before the countdown dialog opens, so the ad can finish loading while
            // the dialog is up; if it has not loaded when the dialog is dismissed, showAd does
            // nothing.
            showAdWhenReady();
            VideoCountdownDialog dialog = new VideoCountdownDialog(activity, new VideoCountdownDialog.DismissListener() {
                @Override
                public void onDismiss() {
                    AppLogger.log("BilllingActivity", "onDismiss");
                    showAd();
                }
            });
            dialog.show();
        } else if (cmd == 11) {
            LoginLauncher.launch();
        }
        return;
    }

    public void notifyListener() {
        if (listener != null) {
            listener.onUpdateEvent();
        }
    }

    public void cancelConnect() {
        LogUtils.logVerbose("DirectUpdateAVDBManager", "cancelConnect");
        if (activity != null) {
            activity.cancelProcessor();
            activity.cancelWaitingDialog();
        }
    }

    public void showAdWhenReady() {
        final VirusDbUpdater updater = this;
        // Defers the load until the consent helper reports readiness, so no ad request is made
        // before consent.
        AdConsentHelper.runWhenReadyForAdRequest(() -> {
            updater.loadAd();
        });
    }

    public void onRecoverDeclined(Context context) {
        LoginLauncher.launch();
    }

    public void recoverAvdb(final Context context, Activity activity) {
        LogUtils.logVerbose("ScanMainActivity", "recoverAvdbLogic");

        // needRecover is cleared in both branches, so one set of the flag yields at most one
        // dialog.
        if (this.needRecover && ScanCommon.canRecoverAvdb(this.appContext)) {
            this.needRecover = false;

            final ActionDialog lDialog = new ActionDialog(activity, context.getString(R.string.virusupdate_recover_avdb),
                    context.getString(R.string.virusupdate_recover_avdb_version),
                    context.getString(R.string.more_label_cancel),
                    context.getString(R.string.software_recycle_btn_restore));
            lDialog.show();
            lDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            lDialog.setLeftButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lDialog.dismiss();
                }
            });
            // The right button, labelled restore, dismisses and goes through onRecoverDeclined to
            // the login launch; the left, labelled cancel, only dismisses.
            lDialog.setRightButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lDialog.dismiss();
                    onRecoverDeclined(context);
                }
            });
        } else {
            this.needRecover = false;
        }
    }

    public void startUpdate() {
        directUpdate = false;
        reset();

        // Members skip the ad: they are tracked in analytics and sent to login through command 11,
        // while others go through the rewarded-ad flow.
        if (MemberPrefs.isMember(appContext)) {
            AnalyticsTracker.sendEvent("VirusDB Update WW", "VirusDB Update WW Click");
            requestCmd(false, 11);
        } else {
            requestCmd(false, 9);
        }
    }

    public void startAutoUpdate(int cmd) {
        directUpdate = true;
        // pendingCmd and directUpdate are stored here; for members login launches directly, the
        // same result as command 11.
        pendingCmd = cmd;
        reset();

        if (MemberPrefs.isMember(appContext)) {
            AnalyticsTracker.sendEvent("VirusDB Update WW", "VirusDB Update WW Click");
            LoginLauncher.launch();
        } else {
            requestCmd(false, 9);
        }
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Needs both consent readiness and a loaded ad, otherwise nothing happens. Login launches only
     * from onUserEarnedReward, not when the ad simply closes.
     */
    public void showAd() {
        if (AdConsentHelper.isReadyForAdRequest() && adHolder != null) {

            // Login launches from the reward callback only, so closing the ad early does not start
            // it.
            adHolder.show(activity, new RewardListener() {
                @Override
                public void onUserEarnedReward(AdValue adValue) {
                    LoginLauncher.launch();
                }
            });
        }
    }

    public void updateAv(Context context, Activity activity) {
        LogUtils.logVerbose("ScanMainActivity", "updateAVLogic");

        // The flag is cleared before showing, so each piece of update info is shown once; with no
        // usable info the method falls back to the recovery prompt.
        if (hasUpdateInfo && updateInfo != null && updateInfo.length() > 0) {
            hasUpdateInfo = false;
            final ActionDialog lDialog = new ActionDialog(activity, context.getString(R.string.more_app_name), updateInfo,
                    null, context.getString(R.string.scan_update_av_db_text));
            // The plain message view is hidden because the text is rendered as HTML in the web
            // view, wrapped in black text between line breaks.
            lDialog.getMsgView().setVisibility(View.GONE);
            lDialog.getWebView().setVisibility(View.VISIBLE);
            lDialog.setHtmlText("<span style=\"color: #000000\"><br />" + updateInfo + "<br /></span>");
            lDialog.show();
            lDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            lDialog.setLeftButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lDialog.dismiss();
                }
            });
            // The left button has no label passed in; only the right button leads on to the login
            // launch.
            lDialog.setRightButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lDialog.dismiss();
                    LoginLauncher.launch();
                }
            });
        } else {
            recoverAvdb(context, activity);
        }
    }
}
