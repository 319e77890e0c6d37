/*
 * Drives a sliding drawer that holds either a points-mall page or a safe-download page, inside a
 * parent activity whose status bar, bottom bar, report entry, avatar and view pager it looks up
 * through getParent(). On each resume until a page is opened, it picks the mode from
 * PointsProductManager.isPointsMallSupported(), inflates the matching ViewStub once and wires that
 * page's click actions. Drawer callbacks toggle the parent's chrome and report each enter, leave,
 * return or back step to SecurityReportManager. The flags active, pending, isBusy, usePointsMall
 * and safeDownloadPending are shared by every callback. Once active is set, lifecycle, network,
 * dialog and key events go to whichever page object the mode selected.
 */
package com.jallaren.antivirus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.common.AppInfoUtil;
import com.jallaren.antivirus.common.AppUtils;
import com.jallaren.antivirus.securityreport.CustomSlidingDrawer;
import com.jallaren.antivirus.securityreport.PanelClickListener;
import com.jallaren.antivirus.securityreport.PanelDragListener;
import com.jallaren.antivirus.securityreport.PanelStateListener;
import com.jallaren.antivirus.securityreport.SecurityReportManager;
import com.jallaren.antivirus.store.data.pointsproduct.PointsProductManager;
import com.jallaren.antivirus.store.ui.PointsMall;
import com.jallaren.antivirus.store.ui.SafeDownloadActivity;
import com.jallaren.antivirus.ui.slidepanel.CircleImageView;
import com.jallaren.antivirus.ui.slidepanel.CustomViewPager;
import com.jallaren.antivirus.util.DebugLog;
import com.jallaren.antivirus.util.StatLogger;
import com.jallaren.system.ActivityChecker;

import java.util.ArrayList;
import java.util.List;

public class SubMainHome extends BaseActivity implements AdapterView.OnItemClickListener, PanelStateListener, PanelDragListener, PanelClickListener {

    public CustomSlidingDrawer slidingDrawer;
    /**
     * Set true by openPointsMall. While false, the network, intent, dialog, destroy and stop
     * handlers do nothing, and onResume may still switch modes.
     */
    public boolean active = false;
    /**
     * True from initViews until openPointsMall runs. While true, drawer close and scroll start
     * send nothing to SecurityReportManager.
     */
    public boolean pending = true;

    public CustomViewPager viewPager;
    private View reportView;
    private TextView reportText;
    private ViewGroup statusContainer;
    private LinearLayout statusLayout;
    private View bottomBar;
    private ImageView statusIcon;
    private CircleImageView avatarImage;
    public ViewGroup backgroundView;
    /**
     * Set by openPointsMall and onPanelScrollStart. While it is true, the back key is swallowed
     * without action.
     */
    public boolean isBusy;

    private ViewStub pointsMallStub;
    private ViewStub safeDownloadStub;
    public ViewGroup pointsMallContainer;
    public ViewGroup safeDownloadContainer;
    /**
     * Chosen in onResume while not active and then used by every mode branch, so it must be set
     * before the drawer fires any callback.
     */
    private boolean usePointsMall = false;

    public TextView safeDownloadText;
    public ImageView pointsMallImage;
    public ImageView pointsMallIcon;
    public ImageView safeDownloadImage;
    public ImageView safeDownloadIcon;

    public TextView pointsMallButton;
    public TextView countText;

    private PointsMall pointsMall;
    SafeDownloadActivity safeDownload;

    private ListView menuList;
    private List menuItems;
    private MenuAdapter menuAdapter;

    /**
     * Set by a tap in safe-download mode, read at the next scroll start and close, and cleared at
     * the end of every close.
     */
    private boolean safeDownloadPending = false;

    /**
     * Formats the resource with count, then renders everything after the first count.length()
     * characters at 10dp. This assumes the formatted text begins with the count. For example, with
     * count "120" and a text of "120 pts", the span covers indexes 3 to 7, shrinking " pts".
     */
    private SpannableString buildCountText(String count) {

        String text = getString(R.string.accu_bonus_point_value, count);
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new AbsoluteSizeSpan(10, true), count.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }


    /**
     * Resolves the installed package name through ActivityChecker and starts its launch intent. If
     * no launch intent is returned, nothing happens, and any exception is only printed.
     */
    public static void launchCompanionApp(Context context) {
        String packageName = ActivityChecker.getInstalledPackage(context, "com.jallaren.ps");
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers this activity for drag, state and click callbacks before prepare(), so the drawer
     * has its listeners when it becomes ready.
     */
    private void initDrawer() {
        slidingDrawer = (CustomSlidingDrawer) findViewById(R.id.sliding_drawer);
        slidingDrawer.setPanelDragListener((PanelDragListener) this);
        slidingDrawer.setPanelStateListener((PanelStateListener) this);
        slidingDrawer.setPanelClickListener((PanelClickListener) this);

        slidingDrawer.prepare();
    }

    private void initViews() {

        // Resetting pending here means drawer callbacks report nothing until a page is actually
        // opened.
        pending = true;

        // The report entry belongs to the parent's layout, not to this activity's content view.
        reportView = getParent().findViewById(R.id.report_entry);
        reportText = (TextView) getParent().findViewById(R.id.security_report_text);

        safeDownloadStub = (ViewStub) findViewById(R.id.safe_download_vs);
        pointsMallStub = (ViewStub) findViewById(R.id.pointmall_vs);

        safeDownloadText = (TextView) findViewById(R.id.sd_button);
        pointsMallIcon = (ImageView) findViewById(R.id.pm_icon);
        pointsMallImage = (ImageView) findViewById(R.id.pm_image);
        safeDownloadIcon = (ImageView) findViewById(R.id.sd_icon);
        safeDownloadImage = (ImageView) findViewById(R.id.sd_image);

        pointsMallContainer = (ViewGroup)findViewById(R.id.pointmall_container);
        safeDownloadContainer = (ViewGroup)findViewById(R.id.safe_download_container);

        pointsMallButton = (TextView) findViewById(R.id.pointmall_button);
        countText = (TextView) findViewById(R.id.text_count);

        menuList = (ListView) findViewById(R.id.menu_list);
        menuList.setOnItemClickListener(this);
        // The adapter is built only if initMenuItems already ran. Otherwise the list stays empty,
        // which is why onCreate calls initMenuItems first.
        if (menuItems != null) {
            menuAdapter = new MenuAdapter(this, menuItems, menuList);
            menuList.setAdapter(menuAdapter);
        }

    }

    /**
     * List order is display order. Each entry carries its own click action, which onItemClick
     * runs.
     */
    private void initMenuItems() {

        MenuItem2 pointsMallItem = new MenuItem2(R.drawable.points_mall_small, R.string.title_bar_points_mall, new PointsMallMenuAction(this));
        MenuItem2 vaultSettingsItem = new MenuItem2(R.drawable.settings_small, R.string.setting_vault_title, new VaultSettingsMenuAction(this));

        MenuItem2 settingsItem = new MenuItem2(R.drawable.gen2_settings_small, R.string.settings, new SettingsMenuAction(this));
        MenuItem2 exitItem = new MenuItem2(R.drawable.quit_small, R.string.quit_safebox, new QuitMenuAction(this));
        MenuItem2 companionItem = new MenuItem2(R.drawable.companion_small, R.string.companion, new CompanionMenuAction(this));
        menuItems = new ArrayList();
        menuItems.add(pointsMallItem);
        menuItems.add(vaultSettingsItem);
        menuItems.add(settingsItem);
        menuItems.add(exitItem);
        menuItems.add(companionItem);

    }

    /**
     * Requires showPointsMall to have created pointsMall. It marks the page open, clears pending,
     * flings the drawer at velocity 1000 to open it, then reports the entry.
     */
    final void openPointsMall() {
        pointsMall.initViews(null);
        active = true;
        pending = false;
        isBusy = true;
        slidingDrawer.fling(1000.f);
        SecurityReportManager.getInstance().onEnter(this, pointsMall);
    }

    /**
     * The page object is created once and reused. Both the icon and the button get a
     * PointsMallClickAction, and the safe-download container is hidden.
     */
    private void showPointsMall() {
        DebugLog.log("SubMainHome", "show points mall");

        if (pointsMall == null) {
            pointsMall = new PointsMall(this);
        }

        pointsMallContainer.setVisibility(View.VISIBLE);
        safeDownloadContainer.setVisibility(View.GONE);

        pointsMallIcon.setOnClickListener(new PointsMallClickAction(this));
        pointsMallButton.setOnClickListener(new PointsMallClickAction(this));
    }

    /**
     * Mirror of showPointsMall: create once, show this container, hide the points-mall one.
     */
    private void showSafeDownload() {

        DebugLog.log("SubMainHome", "show safe download");

        if (safeDownload == null) {
            safeDownload = new SafeDownloadActivity(this);
        }

        safeDownloadContainer.setVisibility(View.VISIBLE);

        safeDownloadIcon.setOnClickListener(new SafeDownloadClickAction(this));
        safeDownloadText.setOnClickListener(new SafeDownloadClickAction(this));

        pointsMallContainer.setVisibility(View.GONE);
    }

    /**
     * In points-mall mode the status container stays visible with the points-mall icon and tag 2.
     * Otherwise it is hidden and the background is made clear.
     */
    @Override
    public void onPanelOpened() {

            bottomBar.setVisibility(View.GONE);
            if (usePointsMall) {
                statusIcon.setImageResource(R.drawable.point_mall_on_ico);
                statusContainer.setTag(Integer.valueOf(2));
            } else {
                statusContainer.setVisibility(View.GONE);
                backgroundView.setBackgroundColor(getResources().getColor(R.color.clear));
            }
            reportView.setVisibility(View.GONE);
            statusLayout.setVisibility(View.GONE);
            avatarImage.setVisibility(View.GONE);

            slidingDrawer.getHandle().setBackgroundResource(R.drawable.drawer_handle_bg);

    }

    /**
     * Only event 11 is acted on, and only before a page is open and in points-mall mode. Repeated
     * events after opening are ignored.
     */
    public void onCustomEvent(boolean isRecreated, int customEvent) {

        if (customEvent == 11
                && !active) {

            if (usePointsMall)
                openPointsMall();
        }

    }

    @Override
    public void onPanelClosed() {

        // Safety check 3 decides whether the collapsed status bar shows the safe or the unsafe
        // icon.
        if (SecurityStatus.getInstance(this).isSafe(3)) {
            statusIcon.setImageResource(R.drawable.safe_state_ico);
        } else {
            statusIcon.setImageResource(R.drawable.un_safe_state_ico);
        }

        statusLayout.setVisibility(View.VISIBLE);


        // In points-mall mode the container is tagged 1, paired with tag 2 on open; the status
        // icon chosen above replaces the points-mall icon set on open.
        if (usePointsMall) {

            String bonusPoint = AppUtils.getPoints(this);
            if ("0".equals(bonusPoint)) {
                // INVISIBLE rather than GONE keeps the count's layout space when the balance is
                // "0".
                countText.setVisibility(View.INVISIBLE);
            } else {
                countText.setVisibility(View.VISIBLE);
                countText.setText(buildCountText(bonusPoint));
            }

            statusContainer.setTag(Integer.valueOf(1));
        }

        statusContainer.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);

        // Paging in the parent pager is re-enabled when the drawer collapses.
        viewPager.setPagingEnabled(true);
        avatarImage.setVisibility(View.VISIBLE);

        // The report entry reappears only when there are suggestions, showing their count.
        if (AppInfoUtil.hasSuggestions(this)) {
            reportView.setVisibility(View.VISIBLE);
            reportText.setText(getResources().getString(R.string.security_report_ready, AppInfoUtil.getSuggestionCount(this)));
        } else {
            reportView.setVisibility(View.GONE);
        }

        slidingDrawer.resetHandle();

        // Only after a page was opened. Points mall reports a return. Safe download reports back,
        // unless a tap set safeDownloadPending, in which case scroll start already reported a
        // return.
        if (!pending) {
            if (usePointsMall) {
                SecurityReportManager.getInstance().onReturn(this, pointsMall);
            } else {
                if (!safeDownloadPending) {
                    SecurityReportManager.getInstance().onBack(this, safeDownload);
                }
            }
        }

        // Cleared on every close so that a tap affects only the following scroll-and-close cycle.
        safeDownloadPending = false;
    }

    @Override
    public void onPanelScrollStart() {
        // Blocks the back key from the moment a drag begins.
        isBusy = true;
        if (!pending) {
            if (usePointsMall) {
                SecurityReportManager.getInstance().onLeave(this, pointsMall);
            } else {
                if (safeDownloadPending) {
                    SecurityReportManager.getInstance().onReturn(this, safeDownload);
                }
            }
        }
    }

    @Override
    public void onPanelScroll() {
    }

    @Override
    public void cancelWaitingDialog() {
        // Outside an open points-mall page no dialog is dismissed at all. Inside it, the page
        // handles a running load first, and only otherwise does the base class act.
        if (!active || !usePointsMall)
            return;
        if (pointsMall.stopProgressIfLoading())
            return;
        super.cancelWaitingDialog();
    }

    @Override
    public void createWaitingDialog(String title, String message) {
        // Same gating as cancelWaitingDialog: no dialog is created unless the points-mall page is
        // open and not itself loading.
        if (!active || !usePointsMall)
            return;
        if (pointsMall.startProgressIfLoading(title, message))
            return;
        super.createWaitingDialog(title, message);
    }

    @Override
    public void onPanelIdle() {
    }

    @Override
    public boolean displayAppMessage() {
        // In points-mall mode the page decides from mBaseProcessor, and the base class is not
        // consulted.
        if (usePointsMall) {
            return pointsMall.extractOrderId(mBaseProcessor);
        } else {
            return super.displayAppMessage();
        }
    }

    @Override
    public void doClickNeeded() {
        if (!active)
            return;
        if (usePointsMall) {
            pointsMall.resumePayment();
        }
    }

    @Override
    public boolean canSlide() {
        return true;
    }

    @Override
    public void onPanelTapped() {
        // Logs a different event id per mode. Only safe-download mode records the tap for the next
        // scroll start and close.
        if (usePointsMall == false) {
            safeDownloadPending = true;
            StatLogger.logEvent(this, "11614");
        } else {
            StatLogger.logEvent(this, "11604");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: menu items before initViews for the adapter, parent views before
        // initDrawer, so the drawer callbacks find their fields assigned.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.point_mall_drawer);

        initMenuItems();
        initViews();

        backgroundView = (ViewGroup) getParent().findViewById(R.id.coordinator);
        statusLayout = (LinearLayout) getParent().findViewById(R.id.status_bar);
        statusContainer = (ViewGroup) getParent().findViewById(R.id.status_container);
        bottomBar = getParent().findViewById(R.id.bottom_bar);
        statusIcon = (ImageView) getParent().findViewById(R.id.text_image);

        // The parent's service button is hidden while this page is hosted.
        getParent().findViewById(R.id.home_service_button).setVisibility(View.GONE);

        viewPager = (CustomViewPager)getParent().findViewById(R.id.view_pager);
        avatarImage = (CircleImageView) getParent().findViewById(R.id.circleImageView1);



        initDrawer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only the page of the current mode is released, and only if it was opened.
        if (active) {
            if (usePointsMall) {
                pointsMall.release();
            } else {
                safeDownload.release();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Each menu entry's action is run directly with a null view.
        MenuItem2 elm = (MenuItem2) parent.getAdapter().getItem(position);
        View.OnClickListener action = elm.clickListener;
        action.onClick(null);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is always reported as handled, even when busy or when nothing is done.
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: //返回键
                if (!isBusy) {
                    // An open page is released and the exit is reported; safe download also flings
                    // the drawer closed at velocity 500. With no page open, the parent pager
                    // returns to page 0.
                    if (active) {
                        if (usePointsMall) {
                            StatLogger.logEvent(this, "11605");
                            pointsMall.release();
                            SecurityReportManager.getInstance().onBack(this, pointsMall);
                        } else {
                            safeDownload.release();
                            slidingDrawer.fling(500.f);
                            SecurityReportManager.getInstance().onLeave(this, safeDownload);
                        }
                    } else {
                        viewPager.showPage(0);
                    }
                }
                break;

            default:
                // Every other key goes to the base class.
                handled = super.onKeyUp(keyCode, event);
                break;

        }
        return handled;
    }

    @Override
    public void onNetConnectFail(int result) {
        // Network results are dropped until a page is open. They then go to the page of the
        // current mode, so a failure retries the safe-download load.
        if (!active)
            return;
        if (usePointsMall) {
            pointsMall.onNetConnectFail();
        } else {
            safeDownload.retryLoad();
        }
    }

    @Override
    public void onNetConnectFinished(String result) {
        if (!active)
            return;
        if (usePointsMall) {
            pointsMall.handleResult(result);
        } else {
            safeDownload.startLoad(result);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // New intents go to the open page only.
        if (!active)
            return;
        if (usePointsMall) {
            pointsMall.handleIntent(intent);
        } else {
            safeDownload.onNewIntent(intent);
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
        if (active) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once opened, the mode is kept. Before that, every resume rechecks
        // PointsProductManager.isPointsMallSupported() and may switch pages.
        if (active) {
            reportView.setVisibility(View.GONE);
            if (usePointsMall) {
                statusIcon.setImageResource(R.drawable.point_mall_on_ico);
                pointsMall.onUserChanged();
            } else {
                safeDownload.onResume();
                backgroundView.setBackgroundColor(getResources().getColor(R.color.clear));
            }
        } else {

                    // Each stub is inflated once and then nulled, so switching modes on a later
                    // resume reuses the inflated views.
                    if (PointsProductManager.isPointsMallSupported()) {
                        usePointsMall = true;
                        if (pointsMallStub != null) {
                            pointsMallStub.inflate();
                            pointsMallStub = null;
                        }
                        showPointsMall();
                    } else {
                        usePointsMall = false;
                        if (safeDownloadStub != null) {
                            safeDownloadStub.inflate();
                            safeDownloadStub = null;
                        }
                        showSafeDownload();
                    }

            // The balance is refreshed on every resume while no page is open, hiding the count at
            // "0".
            String bonusPoint = AppUtils.getPoints(this);
            if ("0".equals(bonusPoint)) {
                countText.setVisibility(View.INVISIBLE);
            } else {
                countText.setVisibility(View.VISIBLE);
                countText.setText(buildCountText(bonusPoint));
            }

        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Flushes the open page's pending log or report when the activity stops.
        if (active) {
            if (usePointsMall) {
                pointsMall.sendPendingLog();
            } else {
                safeDownload.reportIfNeeded();
            }
        }

    }
}
