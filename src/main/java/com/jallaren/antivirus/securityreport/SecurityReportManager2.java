package com.jallaren.antivirus.securityreport;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.jallaren.antivirus.MainHome;
import com.jallaren.antivirus.net.processor.BaseProcessor;
import com.jallaren.antivirus.ui.dialog.ConfirmDialog;
import com.jallaren.antivirus.util.PrefStorage;
import com.melrelix.antivirus20.R;

/**
 * The security check as the older home (MainHome) shows it: the check runs through
 * SecurityReportManager's report chain while the drawer is open; when it is done the score is
 * kept and the drawer closes. score is the score the home shows.
 */
public class SecurityReportManager2 implements SecurityReportItem.ReportCallback {
    public int score;
    private final MainHome home;
    private final SecurityReportManager manager = SecurityReportManager.getInstance();
    private final SecurityStateStore store = SecurityStateStore.getInstance();
    private boolean stopped;
    private boolean finishedWhileStopped;
    private int messageRequestId = -1;

    public SecurityReportManager2(MainHome home) {
        this.home = home;
    }

    /**
     * A home recreated from saved state: a check that was running then has lost its screen and
     * is ended.
     */
    public void restore(Bundle state) {
        if (state != null && store.getState() != SecurityState.NONE) {
            store.cancelled = true;
            store.setState(SecurityState.NONE);
        }
    }

    public void startCheck() {
        stopped = false;
        finishedWhileStopped = false;
        manager.setStatus(SecurityReportManager.Seucrity_report_stauts.CHECKING);
        manager.showReport(home, this, home.statusText);
    }

    /** The home no longer shows: a check going on finishes without touching its views. */
    public void stop() {
        stopped = true;
    }

    /** The home shows again while a check is on: a check that ended meanwhile is closed now. */
    public void resume() {
        stopped = false;
        if (finishedWhileStopped) {
            finishedWhileStopped = false;
            home.slidingDrawer.animateClose();
        }
    }

    /** A running check ends with the home; its result is not kept. */
    public void destroy() {
        if (store.getState() != SecurityState.NONE) {
            store.cancelled = true;
            store.setState(SecurityState.NONE);
        }
    }

    /** Back closes the open drawer instead of leaving the home. */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !home.slidingDrawer.isClosed()) {
            home.slidingDrawer.animateClose();
            return true;
        }
        return false;
    }

    /** Shows the message the server sent with the answer to request requestId. */
    public void handleAppMessage(BaseProcessor processor, int requestId) {
        messageRequestId = requestId;
        ConfirmDialog.showMessage(home, processor.getResponse().appMessage,
                R.string.dialog_title_tip, R.string.dialog_cancel);
    }

    /** Only the request whose message this showed is reported as failed. */
    public void onNetConnectFail(int requestId) {
        if (requestId == messageRequestId) {
            messageRequestId = -1;
            Toast.makeText(home, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCheckFinished() {
        manager.setStatus(SecurityReportManager.Seucrity_report_stauts.CHECKFINISH);
        if (store.cancelled) {
            return;
        }
        score = manager.getSafetyScore();
        PrefStorage.setSecurityScore(home, score);
        if (stopped) {
            finishedWhileStopped = true;
        } else {
            home.slidingDrawer.animateClose();
        }
    }

    @Override
    public void showMessage(String message) {
        if (!stopped) {
            Toast.makeText(home, message, Toast.LENGTH_SHORT).show();
        }
    }

    // The older home shows the check only as the open drawer: no per-item rows, no progress.
    @Override
    public void onItemReady(SecurityReportItem item) {
    }

    @Override
    public void onCleanFinished() {
    }

    @Override
    public void updateProgress(int step) {
    }

    @Override
    public void setBusy(boolean busy) {
    }

    @Override
    public void setTotal(int total) {
    }
}
