/*
 * Backs the scan-result list: it holds a mutable list of ResultItem rows, builds each row view,
 * and turns taps into file deletion, package uninstall, leak disabling or the ignore flow. The
 * removal paths stage pendingPackageName, deletePosition, animatedView and deleteItem, and then
 * rely on notifyDataSetChanged. Its 200 ms delayed runnable starts the slide-out and clears that
 * staging, and finishDelete later takes the item out of the list. Timers post messages to the
 * handler, which resets leak progress flags and steps removeNextLeak one leak at a time. The flags
 * isAnimRunning and isDeleting block new taps while a removal is in flight.
 */
package app.scan.result;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallaren.antivirus.antiexploit.EnumDordeRa;
import com.jallaren.antivirus.scan.ResultItem;
import com.jallaren.antivirus.scan.ScanCommon;
import com.jallaren.antivirus.scan.ScanCommon.EnumVirusEngine;
import com.jallaren.antivirus.scan.ScanController;
import com.jallaren.antivirus.scan.VirusItem;
import com.jallaren.antivirus.scan.ui.ScanResultActivity;
import com.jallaren.antivirus.util.AsyncTask;
import com.jallaren.antivirus.util.EventReporter;
import com.jallaren.antivirus.util.LogUtils;
import com.melrelix.antivirus20.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.dordera.DordeRaManager;
import app.dordera.DordeRaRegistry;

import app.dialog.ActionDialog;
import app.dialog.CustomDialog;

import packages.PackageListUtil;

import com.jallaren.antivirus.scan.AppScanResults;

import app.files.FileValidator;

import scan.report.ResultCodes;

public class ScanResultListAdapter extends BaseAdapter {

    /**
     * Bit flags picked from resultType in getView to choose the badge: resultType 1 sets
     * virusMask, 0 sets leakMask and 2 sets pirateMask. Exactly one branch can set a bit, so the
     * later equality tests act like a switch, and other resultType values leave the badge
     * untouched.
     */
    private final int virusMask = 1;
    private final int leakMask = 2;
    private final int pirateMask = 4;

    /**
     * This is the caller's list itself, assigned rather than copied. finishDelete, removeNextLeak,
     * notifyDataSetChanged and the row tap remove items from it in place, so the caller sees those
     * removals.
     */
    private ArrayList resultItems; // List<ResultItem>
    private Context context;
    private Activity activity;
    private LayoutInflater inflater;
    private PackageManager packageManager;
    /**
     * Only disableResume clears this flag. While it is false, no path here calls
     * ScanResultActivity.onResume, and icons that finish loading are not applied.
     */
    private boolean resumeEnabled;

    private DordeRaManager leakManager;
    /**
     * Created lazily by whichever path first schedules a task. Its tasks only post messages, so
     * the state changes they trigger run in the handler.
     */
    private Timer timer = null;

    /**
     * Section sizes are recounted from resultType on every notifyDataSetChanged: 0 counts as
     * virus, 2 as leak and 1 as pirate. getView places headers at 0, virusCount and
     * virusCount+leakCount, so the list must be ordered 0s, then 2s, then 1s.
     */
    private int virusCount, pirateCount, leakCount;
    /**
     * Staging for the next slide-out: a path, package or file name plus the row position, view and
     * item. Removal paths set these together, and the delayed runnable in notifyDataSetChanged
     * consumes and resets them. A deletePosition of -1 or a null animatedView means nothing is
     * staged.
     */
    private String pendingPackageName = "";
    private View animatedView = null;

    private int deletePosition = -1;

    private ResultItem deleteItem = null;
    /**
     * When set, the slide-out runs even if pendingPackageName names an installed package. It also
     * holds back the base adapter refresh in notifyDataSetChanged until the delayed runnable
     * clears it.
     */
    private boolean pendingIgnore = false;
    public boolean isOptionView = false;
    private ActionDialog dialog;
    private Drawable dialogIcon;

    /**
     * A scratch list that is rebuilt on each notifyDataSetChanged while
     * ScanResultActivity.pendingFinish is set. It gathers rows whose package or file is gone, or
     * whose leak is being disabled.
     */
    ArrayList pendingRemovals = new ArrayList();
    /**
     * isAnimRunning lasts from slide-out start until finishDelete, and isDeleting lasts from a
     * file delete until finishDelete or a failed delete. Row and delete-area taps are ignored
     * while either flag is true, and no second animation starts while isAnimRunning is set.
     */
    private boolean isAnimRunning = false;
    private boolean isDeleting = false;
    /**
     * Held per adapter. It holds the row whose delete area was
     * tapped last, so a recycled copy of it can drop a stale animation.
     */
    private View optionView;
    /**
     * Set after an uninstall, file delete or leak disable starts from the dialog. Like
     * pendingIgnore, it holds back the base refresh until the delayed runnable resets it.
     */
    private boolean isEnterUninstallPackage = false;
    /**
     * The row and item currently sliding out. The HANDLE_DELETE_DATA message uses them to finish
     * the removal when the animation end callback has not run.
     */
    private View deleteViewItem = null;
    private ResultItem deleteResultItem = null;
    /**
     * Overwritten on every getView call and used only within that call.
     */
    private View deleteLayout;
    private ImageView deleteIcon;
    private ProgressBar progressBar;

    /**
     * v, l and p seed the virus, leak and pirate counts (resultType 0, 2 and 1) until the first
     * notifyDataSetChanged recounts them. mActivity is cast to ScanResultActivity whenever
     * onResume is triggered, so it must be that type or null.
     */
    public ScanResultListAdapter(final Activity mActivity, final Context context,
            ArrayList items, int v, int l, int p) {
        inflater = LayoutInflater.from(context);
        resultItems = items;
        this.context = context;
        this.activity = mActivity;
        packageManager = context.getPackageManager();
        resumeEnabled = true;

        virusCount = v;
        leakCount = l;
        pirateCount = p;

        leakManager = new DordeRaManager(this.context);

    }

    /**
     * Runs on the Timer thread and only posts message 2, so the next removeNextLeak step runs in
     * the handler. The constructor argument is not stored.
     */
    private class ReloadTimerTask extends TimerTask {
        public ReloadTimerTask(ResultItem p) {
        }

        public void run() {
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }

    /**
     * Posts message 1, which clears leak progress flags, refreshes and resumes the activity. The
     * argument is not stored.
     */
    private class DeleteTimerTask extends TimerTask {
        public DeleteTimerTask(ResultItem p) {
        }

        public void run() {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    /**
     * Message 1 clears leakDeleteFlag on every item so the progress bars go away, then refreshes
     * and resumes the activity. Message 2 does the same clear and then calls removeNextLeak;
     * together with ReloadTimerTask this forms a one-leak-per-second chain. HANDLE_DELETE_DATA
     * arrives 600 ms after a slide-out starts and is the fallback for a missing animation end
     * callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                int size = resultItems.size();
                for (int i = 0; i < size; i++) {
                    ((ResultItem) resultItems.get(i)).leakDeleteFlag = 0;
                }
                notifyDataSetChanged();
                if (resumeEnabled && activity != null) {
                    ((ScanResultActivity) activity).onResume();
                }
            } else if (msg.what == 2) {
                int size = resultItems.size();
                for (int i = 0; i < size; i++) {
                    ((ResultItem) resultItems.get(i)).leakDeleteFlag = 0;
                }
                notifyDataSetChanged();
                removeNextLeak();
            } else if (msg.what == HANDLE_DELETE_DATA) {
                LogUtils.logVerbose("zht5", "enter HANDLE_DELETE_DATA");
                if (deleteViewItem != null && deleteResultItem != null) {
                    LogUtils.logVerbose("zht5",
                            "mDeleteViewItem != null && mDeleteRstItem != null");
                    LogUtils.logVerbose("zht5", "isEnterAnimEnd = " + isEnterAnimEnd
                            + " isDeleteEntered = " + isDeleteEntered);
                    // onAnimationStart resets both flags. If either is set, the end callback or an
                    // earlier call already removed the row, so finishDelete runs at most once per
                    // slide-out.
                    if (!isEnterAnimEnd && !isDeleteEntered) {
                        finishDelete(deleteViewItem, deleteResultItem);
                    }
                }
            }
        }
    };

    private final static int HANDLE_DELETE_DATA = 4;

    /**
     * Slides the view one full width to the left over 600 ms, the same delay used for the
     * HANDLE_DELETE_DATA message. If an animation is already running, this one is not started, so
     * its listener never fires and nothing is scheduled for this call.
     */
    private void animateSlideOut(final View v, Animation.AnimationListener listener) {
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        if (listener != null) {
            anim.setAnimationListener(listener);
        }
        anim.setDuration(600);

        LogUtils.logVerbose("collapse", "isOptionView=" + isOptionView + ",isEnterUninstallPackage="
                + isEnterUninstallPackage + ",isAnimRunning=" + isAnimRunning);
        if (!isAnimRunning) {
            LogUtils.logVerbose("collapse", "startAnimation");
            v.startAnimation(anim);
        }
    }

    /**
     * isEnterAnimEnd records that the end callback ran, and isDeleteEntered records that
     * finishDelete ran. Together they let the end callback and the timed message race without
     * removing twice.
     */
    private boolean isEnterAnimEnd = false;
    private boolean isDeleteEntered = false;

    /**
     * resultType 2 rows are removed by the first entry whose fileName matches item.fileName
     * ignoring case, skipping entries with a null fileName, so a match is found even if item is a
     * different object. Other rows use remove(Object), which does nothing if item is absent. The
     * method then marks the holder, refreshes and releases the tap-blocking flags.
     */
    private void finishDelete(View v, ResultItem item) {
        isDeleteEntered = true;
        if(item.resultType == 2){
        	 int size = resultItems.size();
			for(int i=0; i<size; i++) {
				if(((ResultItem)resultItems.get(i)).fileName != null) {
					if(((ResultItem)resultItems.get(i)).fileName.equalsIgnoreCase(item.fileName)) {
						resultItems.remove(i);
						break;
					}
				}
			}
        } else {
        	resultItems.remove(item);
        }
        // v must be a row built by getView, because its tag is read as a ViewHolder.
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.markedDeleted = true;
        notifyDataSetChanged();
        isAnimRunning = false;
        isDeleting = false;
        isOptionView = false;

        // Only the removal that empties the list resumes the activity; earlier removals just
        // refresh.
        if (resultItems.size() == 0 && resumeEnabled && activity != null) {
            ((ScanResultActivity) activity).onResume();
            LogUtils.logVerbose("freshUi", "Animation end onResume");
        }
    }

    /**
     * Records the row and item for the timed message, then starts the slide-out. onAnimationStart
     * sets isAnimRunning, resets both completion flags and schedules HANDLE_DELETE_DATA 600 ms
     * later. Whichever comes first, the end callback or that message, calls finishDelete.
     */
    private void beginDeleteAnimation(final View v, final ResultItem item) {

        deleteViewItem = v;
        deleteResultItem = item;

        animateSlideOut(v, new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
                isAnimRunning = true;
                isEnterAnimEnd = false;
                isDeleteEntered = false;
                LogUtils.logVerbose("Animation start", "anim start");
                handler.sendEmptyMessageDelayed(HANDLE_DELETE_DATA, 600);
            }

            public void onAnimationEnd(Animation animation) {
                isEnterAnimEnd = true;
                if (!isDeleteEntered) {
                    finishDelete(v, item);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Deletes the file at fullPath through ScanCommon and stores the outcome in isDeleted. On
     * success it stages the row and resumes the activity, leaving isDeleting set until
     * finishDelete clears it. On failure it clears isDeleting at once so taps work again. It sets
     * no pendingIgnore and calls no notifyDataSetChanged, so the slide-out is decided at the next
     * refresh, by the isInstalled check on the path.
     */
    private void deleteFile(ResultItem item, int position, View v) {
        isDeleting = true;
        item.isDeleted = ScanCommon.deleteFile(item.fullPath, context);
        if (item.isDeleted) {
            pendingPackageName = item.fullPath;
            deletePosition = position;
            animatedView = v;
            deleteItem = item;

            if (resumeEnabled && activity != null) {
                ((ScanResultActivity) activity).onResume();
            }
        } else {
            isDeleting = false;
        }

    }

    /**
     * Counts resultType 2 rows that are not marked deleted; a null list counts as 0.
     * removeNextLeak uses this as its stop test.
     */
    private int countActiveLeaks() {
        if (resultItems == null) {
            return 0;
        }
        int count = 0;
        for (ResultItem item : (ArrayList<ResultItem>) resultItems) {
            if (item.resultType == 2 && !item.isDeleted) {
                count++;
            }
        }
        return count;
    }

    /**
     * Maps a virus name to a display category, description and engine in a new VirusDisplayInfo. A
     * null name gives null. Otherwise the second dot-separated part names the engine:
     * "a.payment.b" splits into three parts, parts[1] is "payment", and the payment strings are
     * used. A name without a dot, where parts[1] is out of range, or a part that is not an exact,
     * case-sensitive EnumVirusEngine constant falls back to other.
     */
    public static ScanController.VirusDisplayInfo getVirusInfo(final Context context, String virusName) {
        if (virusName == null) {
            return null;
        }
        String[] parts;
        EnumVirusEngine e;
        ScanController.VirusDisplayInfo info = new ScanController.VirusDisplayInfo();
        // This exact name has no engine part; it gets the other category with its own description
        // string.
        if (virusName.equals("duplicate_dex")) {
            info.category = context.getResources().getString(R.string.scan_virus_classify_other);
            info.description = context.getResources().getString(
                    R.string.scan_virus_details_signature_ripper);
            info.engine = EnumVirusEngine.other;
            return info;
        }

        parts = virusName.split("\\.");
        try {
            e = Enum.valueOf(EnumVirusEngine.class, parts[1]);
        } catch (Exception ex) {
            e = Enum.valueOf(EnumVirusEngine.class, "other");
        }

        // warning and questionable share the same strings but keep their own engine value.
        switch (e) {
            case remote:
                info.category = context.getResources().getString(R.string.scan_virus_classify_remote);
                info.description = context.getResources().getString(
                        R.string.virus_desc_remove_control_text);

                info.engine = EnumVirusEngine.remote;
                break;

            case privacy:
                info.category = context.getResources().getString(
                        R.string.scan_virus_classify_privacy);
                info.description = context.getResources().getString(
                        R.string.virus_desc_privacy_theft_text);
                info.engine = EnumVirusEngine.privacy;
                break;

            case payment:
                info.category = context.getResources().getString(
                        R.string.scan_virus_classify_payment);
                info.description = context.getResources().getString(
                        R.string.virus_desc_payment_text);
                info.engine = EnumVirusEngine.payment;
                break;

            case spread:
                info.category = context.getResources().getString(R.string.scan_virus_classify_spread);
                info.description = context.getResources().getString(
                        R.string.virus_desc_spiteful_spread_text);
                info.engine = EnumVirusEngine.spread;
                break;

            case expense:
                info.category = context.getResources().getString(R.string.scan_virus_classify_expense);
                info.description = context.getResources().getString(
                        R.string.virus_desc_malicious_deduction_text);
                info.engine = EnumVirusEngine.expense;
                break;

            case other:
                info.category = context.getResources().getString(R.string.scan_virus_classify_other);
                info.description = context.getResources().getString(
                        R.string.virus_desc_universal_virus_text);
                info.engine = EnumVirusEngine.other;
                break;

            case system:
                info.category = context.getResources().getString(R.string.scan_virus_classify_system);
                info.description = context.getResources().getString(
                        R.string.virus_desc_system_damage_text);
                info.engine = EnumVirusEngine.system;
                break;

            case warning:
                info.category = context.getResources().getString(
                        R.string.scan_virus_classify_questionable);
                info.description = context.getResources().getString(
                        R.string.virus_desc_questionable_apps_text);
                info.engine = EnumVirusEngine.warning;
                break;

            case questionable:
                info.category = context.getResources().getString(
                        R.string.scan_virus_classify_questionable);
                info.description = context.getResources().getString(
                        R.string.virus_desc_questionable_apps_text);
                info.engine = EnumVirusEngine.questionable;
                break;

            case pirated:
                info.category = context.getResources().getString(R.string.scan_virus_classify_pirated);
                info.description = context.getResources().getString(
                        R.string.virus_desc_pirated_apps_text);
                info.engine = EnumVirusEngine.pirated;
                break;

            case adware:
                info.category = context.getResources().getString(R.string.scan_virus_classify_adware);
                info.description = context.getResources().getString(
                        R.string.virus_desc_adware_text);
                info.engine = EnumVirusEngine.adware;
                break;

            case rogue:
                info.category = context.getResources().getString(R.string.scan_virus_classify_rogue);
                info.description = context.getResources().getString(
                        R.string.virus_desc_hooliganism_text);
                info.engine = EnumVirusEngine.rogue;
                break;

            case fraud:
                info.category = context.getResources().getString(R.string.scan_virus_classify_fraud);
                info.description = context.getResources().getString(
                        R.string.virus_desc_trick_fraud_apps_text);
                info.engine = EnumVirusEngine.fraud;
                break;
        }
        return info;
    }

    /**
     * Handles every row in one pass without changing the list. Type 1 rows have their file
     * deleted, type 2 rows start an uninstall, and other rows with resultType 2 have their leak
     * disabled, their progress flag set and a DeleteTimerTask scheduled 2 ms out. The branches are
     * tested in that order, so a type 1 or type 2 row is never treated as a leak. Setting
     * pendingFinish afterwards makes later notifyDataSetChanged calls prune rows that are gone.
     */
    public void deleteAllItems() {
        if (resultItems != null && resultItems.size() > 0) {
            int size = resultItems.size();
            for (int i = 0; i < size; i++) {
                if (((ResultItem) resultItems.get(i)).type == 1) {
                    ((ResultItem) resultItems.get(i)).isDeleted = ScanCommon.deleteFile(
                            ((ResultItem) resultItems.get(i)).fullPath, context);
                } else if (((ResultItem) resultItems.get(i)).type == 2) {
                    ScanCommon.uninstallPackage(((ResultItem) resultItems.get(i)).packageName,
                            context, activity);
                } else if (((ResultItem) resultItems.get(i)).resultType == 2) {
                    leakManager.disableLeak(((ResultItem) resultItems.get(i)).leakType);
                    ((ResultItem) resultItems.get(i)).leakDeleteFlag = 1;
                    ((ResultItem) resultItems.get(i)).isDeleted = true;
                    if (timer == null) {
                        timer = new Timer();
                    }
                    // One task per leak, so message 1 may arrive several times; each extra one
                    // just clears the flags and refreshes again.
                    timer.schedule(new DeleteTimerTask((ResultItem) resultItems.get(i)), 2);
                }
            }
            ScanResultActivity.pendingFinish = true;
            if (resumeEnabled && activity != null) {
                ((ScanResultActivity) activity).onResume();
            }

        }
    }

    /**
     * Each call disables and removes one active leak that has no progress flag. It then schedules
     * ReloadTimerTask one second out, whose message 2 clears the flags and calls back here. With
     * three active leaks, removals happen at about 0, 1 and 2 seconds, and the fourth call finds
     * none and returns. If every active leak has leakDeleteFlag 1, none is removed this round, but
     * the cleared flags let the next round find one. Removing inside the loop works because it
     * breaks right away.
     */
    public void removeNextLeak() {
        // The chain ends once no active leaks remain; the activity is resumed only when attached
        // and resume is enabled.
        if (countActiveLeaks() == 0) {
            if (activity != null && resumeEnabled) {
                ((ScanResultActivity) activity).onResume();
            }
            return;
        }

        int size = resultItems.size();
        for (int i = 0; i < size; i++) {
            if (((ResultItem) resultItems.get(i)).resultType == 2
                    && !((ResultItem) resultItems.get(i)).isDeleted
                    && ((ResultItem) resultItems.get(i)).leakDeleteFlag != 1) {
                leakManager.disableLeak(((ResultItem) resultItems.get(i)).leakType);
                ((ResultItem) resultItems.get(i)).isDeleted = true;
                ((ResultItem) resultItems.get(i)).leakDeleteFlag = 1;
                resultItems.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new ReloadTimerTask(null), 1000);

    }

    /**
     * Runs ScanCommon.deleteFile again on each type 1 row, stores the outcome in isDeleted and
     * refreshes after each row. It then starts the leak chain through removeNextLeak.
     */
    public void refreshFileStatus() {
        if (resultItems != null && resultItems.size() > 0) {
            int size = resultItems.size();
            for (int i = 0; i < size; i++) {
                if (((ResultItem) resultItems.get(i)).type == 1) {
                    ((ResultItem) resultItems.get(i)).isDeleted = ScanCommon.deleteFile(
                            ((ResultItem) resultItems.get(i)).fullPath, context);
                    notifyDataSetChanged();
                }
            }
        }
        removeNextLeak();
    }

    /**
     * Nothing in this class sets the flag back to true.
     */
    public void disableResume() {
        resumeEnabled = false;
    }

    /**
     * Package-private access for the ignore listeners, so they can stage a slide-out the same way
     * this class does. The setters only assign; the change takes effect at the next
     * notifyDataSetChanged.
     */
    ActionDialog getDialog() {
        return dialog;
    }

    Context getContext() {
        return context;
    }

    Activity getActivity() {
        return activity;
    }

    void setPendingPackageName(String name) {
        pendingPackageName = name;
    }

    void setDeletePosition(int position) {
        deletePosition = position;
    }

    void setAnimatedView(View v) {
        animatedView = v;
    }

    void setDeleteItem(ResultItem item) {
        deleteItem = item;
    }

    void setPendingIgnore(boolean ignore) {
        pendingIgnore = ignore;
    }

    /**
     * Builds and shows an ActionDialog for one row, unless one is already showing. resultType 2
     * rows use fileName, their HTML description as plain text and a fixed icon. Other rows use
     * programName, the virus-info description (or desc when the name yields no info) and the
     * item's icon. The right button removes the row, the left button starts the ignore flow, and
     * cancelling checks whether the item was handled while the dialog was open.
     */
    public void showItemDialog(final ResultItem resultItem, final int position, final View rowView) {
        boolean isDialog = false;

        if (dialog != null && dialog.isShowing()) {
            isDialog = true;
        } else {
            isDialog = false;
        }
        if (!isDialog) {
            // Turns off notifyDataSetChanged's pruning pass while a single item's dialog is in
            // use; in this class only deleteAllItems turns it on.
            ScanResultActivity.pendingFinish = false;
            StringBuffer typeString;
            final String name;
            String button0Str = activity.getString(R.string.more_label_cancel);
            String button1Str = activity.getString(R.string.more_label_uninstall);

            String riskLabelTitle;
            if (resultItem.resultType != 2) {
                // cloudSecurity from 30 to 39 inclusive, such as 35, gets the risk-reminder title;
                // 29 or 40 gets the found-threat title. resultType 2 rows always get the reminder.
                if (resultItem.cloudSecurity >= 30 && resultItem.cloudSecurity <= 39) {
                    riskLabelTitle = activity.getResources().getString(R.string.scan_risk_remind);
                } else {
                    riskLabelTitle = activity.getResources().getString(R.string.scan_find_threat);
                }
            } else {
                riskLabelTitle = activity.getResources().getString(R.string.scan_risk_remind);
            }

            String virusLabelTyple;
            if (resultItem.resultType == 2 || VirusItem.isRisks(resultItem.classify)) {
                virusLabelTyple = activity.getResources().getString(R.string.risky_app_text);
            } else {
                virusLabelTyple = activity.getResources().getString(R.string.virus_text);
            }
            name = resultItem.resultType == 2 ? resultItem.fileName : resultItem.programName;
            ScanController.VirusDisplayInfo vInfo = getVirusInfo(context, resultItem.virusName);
            String desc = "";
            if (vInfo != null) {
                desc = resultItem.resultType == 2 ? Html.fromHtml(resultItem.description).toString() : vInfo.description;
            } else {
                desc = resultItem.resultType == 2 ? Html.fromHtml(resultItem.description).toString() : resultItem.desc;
            }
            dialogIcon = resultItem.resultType == 2 ? activity.getResources().getDrawable(
                    R.drawable.virus_result_item_img) : resultItem.icon;
            // Produces "[label] category", using the virus-info category when present and the
            // item's own category otherwise.
            typeString = new StringBuffer("[").append(virusLabelTyple).append("] ").append(
                    vInfo != null ? vInfo.category : resultItem.category);

            dialog = new ActionDialog(activity, context, resultItem.cloudSecurity,
                    resultItem.resultType, resultItem.type, VirusItem.isRisks(resultItem.classify), name,
                    riskLabelTitle, resultItem.fullPath, typeString.toString(), button0Str,
                    button1Str, dialogIcon, resultItem.virusName, desc, resultItem.packageName,
                    resultItem.leakType, "OPEN_VIRUS_DETAL");

            // Type 1 deletes the file, doing nothing while another delete runs. Type 2 either
            // stages a package that is already gone or requests an uninstall, marks the item
            // deleted and sets its AppScanResults state to 0. Otherwise a resultType 2 row has its
            // leak disabled and gets a DeleteTimerTask 500 ms out that resets its progress flag
            // and refreshes.
            View.OnClickListener rightListener = new View.OnClickListener() {

                public void onClick(View v) {
                    dialog.dismiss();
                    if (resultItem.type == 1) {
                        if (isDeleting) {
                            return;
                        }
                        deleteFile(resultItem, position, rowView);
                        isEnterUninstallPackage = true;

                    } else if (resultItem.type == 2) {

                        // The package is already gone, so pendingIgnore forces the slide-out and
                        // the refresh happens now, with no uninstall request.
                        if (!PackageListUtil.isInstalled(context, resultItem.packageName)) {
                            pendingPackageName = resultItem.packageName;
                            deletePosition = position;
                            animatedView = rowView;
                            deleteItem = resultItem;
                            pendingIgnore = true;
                            notifyDataSetChanged();
                            return;
                        }
                        ScanCommon.uninstallPackage(resultItem.packageName, context, activity);
                        resultItem.isDeleted = true;
                        pendingPackageName = resultItem.packageName;
                        deletePosition = position;
                        animatedView = rowView;
                        deleteItem = resultItem;
                        // Nothing refreshes here. The next notifyDataSetChanged starts the
                        // slide-out only if isInstalled then reports the package gone; otherwise
                        // it drops the staging.
                        isEnterUninstallPackage = true;
                        AppScanResults.getInstance(context).setState(resultItem.packageName, 0);

                    } else if (resultItem.resultType == 2) {

                        leakManager.disableLeak(resultItem.leakType);
                        resultItem.isDeleted = true;
                        resultItem.leakDeleteFlag = 1;
                        isEnterUninstallPackage = true;
                        pendingPackageName = resultItem.fileName;
                        deletePosition = position;
                        animatedView = rowView;
                        deleteItem = resultItem;
                        if (timer == null) {
                            timer = new Timer();
                        }
                        timer.schedule(new DeleteTimerTask(resultItem), 500);
                    }
                }
            };
            dialog.setRightButtonListener(rightListener);

            IgnoreClickListener myIgnoreClickListener = new IgnoreClickListener(this, resultItem,
                    position, rowView, name);

            dialog.setLeftButtonListener(myIgnoreClickListener);

            // On cancel, an event is reported and the listener checks whether the item's state
            // changed during the dialog. A deleted file or a package that is gone is staged for
            // removal, and a leak row already marked deleted repeats the leak steps.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                public void onCancel(DialogInterface dialogInterface) {
                    EventReporter.report(context, ResultCodes.RESULT_CODE_UPPER_N, "0");
                    dialog.dismiss();
                    if (resultItem.type == 1 && resultItem.isDeleted) {
                        pendingPackageName = resultItem.fullPath;
                        deletePosition = position;
                        animatedView = rowView;
                        deleteItem = resultItem;

                        if (resumeEnabled && activity != null) {
                            ((ScanResultActivity) activity).onResume();
                        }
                    } else if (resultItem.type == 2) {
                        if (!PackageListUtil.isInstalled(context, resultItem.packageName)) {
                            pendingPackageName = resultItem.packageName;
                            deletePosition = position;
                            animatedView = rowView;
                            deleteItem = resultItem;
                            pendingIgnore = true;
                            notifyDataSetChanged();
                            return;
                        }

                    } else if (resultItem.resultType == 2 && resultItem.isDeleted) {

                        leakManager.disableLeak(resultItem.leakType);
                        resultItem.isDeleted = true;
                        resultItem.leakDeleteFlag = 1;
                        pendingPackageName = resultItem.fileName;
                        deletePosition = position;
                        animatedView = rowView;
                        deleteItem = resultItem;
                        if (timer == null) {
                            timer = new Timer();
                        }
                        timer.schedule(new DeleteTimerTask(resultItem), 500);

                    }
                }
            });

            dialog.show();
        }
    }

    /**
     * Reads the live list size, which shrinks as rows are removed.
     */
    public synchronized int getCount() {
        int nitems;
        {
            nitems = resultItems.size();
        }

        return nitems;
    }

    public synchronized Object getItem(int position) {
        return resultItems.get(position);
    }

    /**
     * The id is the position itself, so ids shift whenever an earlier row is removed.
     */
    public synchronized long getItemId(int position) {
        return position;
    }

    /**
     * Loads an installed package's icon in doInBackground and caches it on the item, so later
     * binds skip the load. The holder is fixed when the task is built, and the check in
     * onIconLoaded keeps a holder that was rebound in the meantime from getting the wrong icon.
     */
    private class IconLoadTask extends AsyncTask {
        private ResultItem item;
        private ViewHolder holder;

        public IconLoadTask(ViewHolder h) {
            holder = h;
        }

        @Override
        protected Object doInBackground(Object... params) {
            return loadIcon((ResultItem) params[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            onIconLoaded((Drawable) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Drawable loadIcon(ResultItem... items) {
            if (items != null) {
                // item is set during loading and read in onIconLoaded to compare with the holder's
                // current item.
                item = items[0];
                try {
                    // Any failure, such as a package that is no longer installed, returns null and
                    // leaves the placeholder icon in place.
                    PackageInfo pkginfo = packageManager.getPackageInfo(item.packageName, 0);
                    item.icon = pkginfo.applicationInfo.loadIcon(packageManager);
                    return item.icon;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return null;
        };

        protected void onIconLoaded(Drawable image) {
            super.onPostExecute(image);
            // The icon is applied only while resume is enabled, when one was loaded, and while
            // the row still shows this item.
            if (resumeEnabled && item != null && holder != null && image != null
                    && holder.boundItem == item) {
                holder.appIcon.setImageDrawable(image);
                LogUtils.logInfo("getView", "---refresh item icon ");
            }

            return;
        };
    }

    /**
     * Works in three steps. First it posts a runnable 200 ms out on a Handler for the calling
     * thread's looper; the runnable starts the slide-out for the staged row if its package is not
     * installed or pendingIgnore is set. Second, while ScanResultActivity.pendingFinish is set, it
     * drops rows whose package is uninstalled, whose file is no longer valid, or whose leak is
     * being disabled. Third, it recounts the sections and, unless a slide-out is pending, lets the
     * base adapter redraw.
     */
    @Override
    public synchronized void notifyDataSetChanged() {

        new Handler().postDelayed(new Runnable() {

            public void run() {
                if (animatedView != null && deletePosition != -1) {
                    if (!PackageListUtil.isInstalled(context, pendingPackageName)
                            || pendingIgnore) {
                        beginDeleteAnimation(animatedView, deleteItem);
                    }
                }
                 // The reset runs whether or not the animation started, so a staged row that is
                 // still installed and not ignored is dropped from staging.
                 animatedView = null;
                 deleteItem = null;
                 deletePosition = -1;
                 pendingPackageName = "";
                 pendingIgnore = false;
                 isEnterUninstallPackage = false;
            }
        }, 200);

        if (ScanResultActivity.pendingFinish) {
            pendingRemovals.clear();
            for (ResultItem item : (ArrayList<ResultItem>) resultItems) {
                if ((item.type == 2 && !PackageListUtil.isInstalled(context, item.packageName))
                        || (item.type == 1 && !FileValidator.isValidFile(item.fullPath))
                        ) {
                    LogUtils.logVerbose("ScanResultListAdapter", "item.leakDeleteFlag" + item.leakDeleteFlag
                            + ",item.isDete" + item.isDeleted);
                    pendingRemovals.add(item);
                } else {
                    if (item.resultType == 2 && item.leakDeleteFlag == 1) {
                        pendingRemovals.add(item);
                    }
                }
            }

            // For resultType 2 candidates, every list row whose fileName matches ignoring case is
            // removed too. Walking backwards keeps the rows still to be checked at the same
            // indexes. For example, rows named "x" and "x" with a candidate named "X" are both
            // removed.
            for (int k = resultItems.size() - 1; k >= 0; k--) {
				ResultItem mItem = (ResultItem) resultItems.get(k);
				for (int j = pendingRemovals.size() - 1; j >= 0; j--) {
					ResultItem nItem = (ResultItem) pendingRemovals.get(j);
					if (nItem.resultType == 2 && mItem.fileName != null
							&& nItem.fileName != null) {
						LogUtils.logWarn("test", "mItem.fileName = "
								+ mItem.fileName + " nItem.fileName"
								+ nItem.fileName);
						if (mItem.fileName.equalsIgnoreCase(nItem.fileName)) {
							resultItems.remove(k);
							break;
						}
					}
				}
			}
			// Removes the remaining candidates by equals; those already removed above are simply
			// not found.
			resultItems.removeAll(pendingRemovals);

        }
        // Rows with resultType 0, 0, 2, 1 give virusCount 2, leakCount 1 and pirateCount 1, so
        // getView places headers at positions 0, 2 and 3. Any other resultType is counted nowhere.
        virusCount = 0;
        pirateCount = 0;
        leakCount = 0;
        for (int h = 0; h < resultItems.size(); h++) {
            int type = ((ResultItem) resultItems.get(h)).resultType;
            if (type == 0) {
                virusCount++;
            } else if (type == 1) {
                pirateCount++;
            } else if (type == 2) {
                leakCount++;
            }
        }

        // Skipped while a slide-out is pending. The redraw then comes from finishDelete's call,
        // which runs after the delayed runnable has cleared both flags.
        if (!pendingIgnore && !isEnterUninstallPackage) {

            super.notifyDataSetChanged();
            
            LogUtils.logVerbose("getView", "notifyDataSetChanged=");
        }
    }

    /**
     * The row's child views, stored as its tag. boundItem is the item the row currently shows,
     * which IconLoadTask checks; finishDelete sets markedDeleted.
     */
    static class ViewHolder {
        ImageView appIcon;
        TextView appType;
        TextView appName;
        ImageView deleteButton;
        ImageView virusBadge; // Virus badge
        TextView titleText;
        TextView countText;
        View titleLayout;
        TextView descText;
        boolean markedDeleted;
        ResultItem boundItem;
    }

    /**
     * Both buttons only dismiss, so this dialog changes no adapter state.
     */
    final View.OnClickListener moreClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            CustomDialog.DialogBuilder builder = CustomDialog.newBuilder(context);
            builder.setMessage(R.string.more_confirm_dialog_title);
            builder.setTitle(R.string.more_confirm_dialog_desc);
            builder.setPositiveButton(R.string.scan_end_btn, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.more_cancel_download,
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.createWithOptions(false).show();
        }
    };

    /**
     * These report the same event as the ignore path and close the item dialog, so showItemDialog
     * must have created that dialog first.
     */
    final View.OnClickListener dismissClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            EventReporter.report(context, ResultCodes.RESULT_CODE_UPPER_N, "0");
            dialog.dismiss();

        }
    };

    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialogInterface) {
            EventReporter.report(context, ResultCodes.RESULT_CODE_UPPER_N, "0");
            dialog.dismiss();
        }
    };

    /**
     * Binds one row: it reuses or inflates the view and holder, wires the row tap to
     * showItemDialog and the delete area to direct removal, then sets the header, icon, name,
     * badge, category and description. The listeners are rebuilt on every bind with this position
     * and item, so a recycled row acts on what it last showed.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ResultItem resultItem = (ResultItem) getItem(position);
        final String filePath = resultItem.fullPath;
        final View rowView;
        final ViewHolder holder;

        if (convertView == null) {
            rowView = inflater.inflate(R.layout.scan_result_list_item_new, null);

            holder = new ViewHolder();
            holder.appIcon = (ImageView) rowView.findViewById(R.id.appicon);
            holder.virusBadge = (ImageView) rowView.findViewById(R.id.virusimage);
            holder.deleteButton = (ImageView) rowView.findViewById(R.id.delete);
            holder.appName = (TextView) rowView.findViewById(R.id.appname);
            holder.appType = (TextView) rowView.findViewById(R.id.apptype);
            holder.titleLayout = rowView.findViewById(R.id.title_layout);
            holder.titleText = (TextView) rowView.findViewById(R.id.title);
            holder.countText = (TextView) rowView.findViewById(R.id.tv_num);
            holder.descText = (TextView) rowView.findViewById(R.id.virus_desc);
            rowView.setTag(holder);
            holder.deleteButton.setImageResource(R.drawable.scan_virus_repair);
        } else {
            rowView = convertView;
            holder = (ViewHolder) rowView.getTag();
            // While isAnimRunning is set, every recycled row has its animation cleared, not only
            // optionView.
            if (optionView == rowView || isAnimRunning) {
                isOptionView = true;
                rowView.clearAnimation();
                optionView = null;
            }
            LogUtils.logVerbose("getView", " else isOptionView=" + isOptionView);
        }
        holder.boundItem = resultItem;
        LogUtils.logVerbose("getView", "isOptionView=" + isOptionView);

        rowView.findViewById(R.id.click_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rows that are neither type 1 nor resultType 2 open nothing if their package is
                // ignored. Type 1 rows open the dialog only while the file is still valid;
                // otherwise the row is dropped from the list at once.
                if (!isAnimRunning && !isDeleting) {
                    AppScanResults.getInstance(context);
                    if (resultItem.type != 1
                            && resultItem.resultType != 2
                            && AppScanResults.isIgnored(resultItem.packageName)) {
                        return;
                    }
                    if (resultItem.type != 1) {
                        showItemDialog(resultItem, position, rowView);
                    } else {
                        if (FileValidator.isValidFile(filePath)) {
                            // The adapter lock is held while the dialog is built; getCount,
                            // getItem and notifyDataSetChanged take the same lock.
                            synchronized (ScanResultListAdapter.this) {
                                showItemDialog(resultItem, position, rowView);
                            }
                        } else {
                            resultItems.remove(resultItem);
                            notifyDataSetChanged();
                        }
                    }
                }

            }
        });

        deleteLayout = rowView.findViewById(R.id.delete_ll);
        deleteIcon = (ImageView) rowView.findViewById(R.id.delete);
        progressBar = (ProgressBar) rowView.findViewById(R.id.weekBar1);
        // resultType 2 rows hide the badge and show a progress bar in place of the delete icon
        // while leakDeleteFlag is 1. Every other row shows the icon.
        if (resultItem.resultType == 2) {
            deleteIcon.setVisibility(View.GONE);
            holder.virusBadge.setVisibility(View.GONE);
            if (resultItem.leakDeleteFlag == 1) {
                deleteIcon.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                deleteIcon.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        } else {
            deleteIcon.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Direct removal without the dialog. It is ignored for rows already deleted and
                // while another removal runs.
                if (resultItem.isDeleted || isAnimRunning || isDeleting) {
                    return;
                }
                ScanResultActivity.suppressBackKey = false;

                try {
                    // For resultType 0, classify is compared ignoring case with engine names to
                    // report a code from "0" to "12"; payment gives "1", and an unmatched value
                    // keeps "0". An exception, such as one from a null classify, skips only the
                    // report.
                    if (resultItem.resultType == 0) {
                        String type = "0";
                        if (0 == resultItem.classify.toString().compareToIgnoreCase(
                                EnumVirusEngine.other.toString())) {
                            type = "0";
                        } else if (0 == resultItem.classify.toString().compareToIgnoreCase(
                                EnumVirusEngine.payment.toString())) {
                            type = "1";
                        } else if (0 == resultItem.classify.toString().compareToIgnoreCase(
                                EnumVirusEngine.privacy.toString())) {
                            type = "2";
                        } else if (0 == resultItem.classify.toString().compareToIgnoreCase(
                                EnumVirusEngine.remote.toString())) {
                            type = "3";
                        } else if (0 == resultItem.classify.toString().compareToIgnoreCase(
                                EnumVirusEngine.spread.toString())) {
                            type = "4";
                        } else if (0 == resultItem.classify.toString().compareToIgnoreCase(
                                EnumVirusEngine.expense.toString())) {
                            type = "5";
                        } else if (0 == resultItem.classify.toString().compareToIgnoreCase(
                                EnumVirusEngine.system.toString())) {
                            type = "6";
                        } else if (0 == resultItem.classify.toString().compareToIgnoreCase(
                                EnumVirusEngine.fraud.toString())) {
                            type = "7";
                        } else if (0 == resultItem.classify.toString().compareToIgnoreCase(
                                EnumVirusEngine.rogue.toString())) {
                            type = "8";
                        } else if (0 == resultItem.classify.toString().compareToIgnoreCase(
                                EnumVirusEngine.warning.toString())) {
                            type = "9";
                        } else if (0 == resultItem.classify.toString().compareToIgnoreCase(
                                EnumVirusEngine.adware.toString())) {
                            type = "10";
                        } else if (0 == resultItem.classify.toString().compareToIgnoreCase(
                                EnumVirusEngine.pirated.toString())) {
                            type = "11";
                        } else if (0 == resultItem.classify.toString().compareToIgnoreCase(
                                EnumVirusEngine.questionable.toString())) {
                            type = "12";
                        }
                        EventReporter.report(context, ResultCodes.RESULT_CODE_UPPER_A, resultItem.packageName, resultItem.fullPath, type);
                    }
                } catch (Exception e) {

                }

                if (resultItem.resultType == 1) {
                    EventReporter.report(context, ResultCodes.RESULT_CODE_UPPER_C, "1");
                }
                optionView = rowView;
                LogUtils.logVerbose("collapse", "collapse is running...  isOptionView=" + isOptionView + ",mOptionViewItem="+optionView+",mDeleteViewItem="+animatedView);
                
                // File rows set pendingIgnore, so the slide-out does not depend on the isInstalled
                // check. This path calls onResume, not notifyDataSetChanged, so the staging waits
                // for the next refresh. On failure isDeleting is cleared, and onResume still runs.
                if (resultItem.type == 1) {
                    isDeleting = true;
                    resultItem.isDeleted = ScanCommon.deleteFile(resultItem.fullPath, context);
                    if (resultItem.isDeleted) {
                        pendingPackageName = resultItem.fullPath;
                        deletePosition = position;
                        animatedView = rowView;
                        deleteItem = resultItem;
                        pendingIgnore = true;
                    } else {
                        isDeleting = false;
                    }
                    if (resumeEnabled && activity != null) {
                        ((ScanResultActivity) activity).onResume();
                    }

                } else if (resultItem.type == 2) {

                    // Same logic as the dialog's right button: a package that is already gone is
                    // staged with pendingIgnore and refreshed now. Otherwise an uninstall is
                    // requested, and the slide-out waits for a refresh that finds the package
                    // gone.
                    if (!PackageListUtil.isInstalled(context, resultItem.packageName)) {

                        pendingPackageName = resultItem.packageName;
                        deletePosition = position;
                        animatedView = rowView;
                        deleteItem = resultItem;
                        pendingIgnore = true;
                        notifyDataSetChanged();
                        return;
                    }

                    ScanCommon.uninstallPackage(resultItem.packageName, context, activity);
                    resultItem.isDeleted = true;
                    pendingPackageName = resultItem.packageName;
                    deletePosition = position;
                    animatedView = rowView;
                    deleteItem = resultItem;
                    isEnterUninstallPackage = true;
                    AppScanResults.getInstance(context).setState(resultItem.packageName, 0);

                } else if (resultItem.resultType == 2) {
                    EventReporter.report(context, ResultCodes.RESULT_CODE_UPPER_B, DordeRaRegistry
                            .getLeakIndex(resultItem.leakType)
                            + "", "1");
                    leakManager.disableLeak(resultItem.leakType);
                    resultItem.isDeleted = true;
                    resultItem.leakDeleteFlag = 1;
                    pendingPackageName = resultItem.fileName;
                    deletePosition = position;
                    animatedView = rowView;
                    deleteItem = resultItem;
                    pendingIgnore = true;
                    if (timer == null) {
                        timer = new Timer();
                    }
                    timer.schedule(new DeleteTimerTask(resultItem), 500);
                }

            }

        });

        // A header sits on the first row of each non-empty section. With virusCount 3 and
        // leakCount 2, the leak header is at 3 and the pirate header at 5; with no virus rows, the
        // leak header moves to 0. Counts of 10 or more use scan_num_tens, smaller ones
        // scan_num_single.
        if (virusCount != 0 && position == 0) {
            holder.titleText.setText(context.getString(R.string.scan_virus_count));
            holder.countText.setText(Integer.toString(virusCount));
            if (virusCount >= 10) {
                holder.countText.setBackgroundResource(R.drawable.scan_num_tens);
            } else {
                holder.countText.setBackgroundResource(R.drawable.scan_num_single);
            }
            holder.titleLayout.setVisibility(View.VISIBLE);
        } else if (leakCount != 0 && position == virusCount) {
            holder.titleText.setText(context.getString(R.string.scan_leank_count));
            holder.countText.setText(Integer.toString(leakCount));

            if (leakCount >= 10) {
                holder.countText.setBackgroundResource(R.drawable.scan_num_tens);
            } else {
                holder.countText.setBackgroundResource(R.drawable.scan_num_single);
            }
            holder.titleLayout.setVisibility(View.VISIBLE);
        } else if (pirateCount != 0 && position == virusCount + leakCount) {
            holder.titleText.setText(context.getString(R.string.scan_pirate_count));
            holder.countText.setText(Integer.toString(pirateCount));
            if (pirateCount >= 10) {
                holder.countText.setBackgroundResource(R.drawable.scan_num_tens);
            } else {
                holder.countText.setBackgroundResource(R.drawable.scan_num_single);
            }
            holder.titleLayout.setVisibility(View.VISIBLE);
        } else {
            holder.titleLayout.setVisibility(View.GONE);
        }

        // type is checked before resultType, so only rows that are neither type 1 nor type 2 get
        // the resultType 2 look.
        if (resultItem.type == 1) {
            holder.appIcon.setImageResource(R.drawable.icon_check_list_virus_file);
            holder.appName.setText(context.getString(R.string.virus_file_text));
           
            	holder.deleteButton.setImageResource(R.drawable.scan_virus_uninstall);
        } else if (resultItem.type == 2) {
            holder.appName.setText(resultItem.programName);
            // A cached icon is reused. Otherwise the placeholder is shown, and IconLoadTask fills
            // in the icon later if the row still shows this item.
            if (resultItem.icon != null) {
                holder.appIcon.setImageDrawable(resultItem.icon);
            } else {
                holder.appIcon.setImageResource(R.drawable.icon_check_list_virus_program);
                IconLoadTask t = new IconLoadTask(holder);
                t.execute(resultItem);
            }

         
            	holder.deleteButton.setImageResource(R.drawable.scan_virus_uninstall);
        } else if (resultItem.resultType == 2) {
            holder.appName.setText(resultItem.fileName);
            holder.appIcon.setImageResource(R.drawable.virus_result_item_img);
            holder.deleteButton.setImageResource(R.drawable.scan_virus_repair);
            holder.appType.setText(resultItem.category);
        }

        int mark = 0x0;
        if (resultItem.resultType == 1) {
            mark |= virusMask;
        } else if (resultItem.resultType == 0) {
            mark |= leakMask;
        } else if (resultItem.resultType == 2) {
            mark |= pirateMask;
        }

        if (virusMask == mark) {
            holder.virusBadge.setVisibility(View.VISIBLE);
            holder.virusBadge.setImageResource(R.drawable.risk_badge_img);
        } else if (leakMask == mark) {
            holder.virusBadge.setVisibility(View.VISIBLE);
            holder.virusBadge.setImageResource(R.drawable.subscript_virus);
        } else if (pirateMask == mark) {
            holder.virusBadge.setVisibility(View.GONE);
        }
        {
            // Category and description come from getVirusInfo when the name yields info, and from
            // the item's own fields otherwise. resultType 2 rows always use scan_leak_ussd_des
            // when leakType is EnumDordeRa.USSD and scan_leak_phishing_des otherwise. Other rows
            // have "&bull; " markers stripped.
            ScanController.VirusDisplayInfo vInfo = getVirusInfo(context, resultItem.virusName);
            if (vInfo != null) {

                holder.appType.setText(vInfo.category);
                String description;
                if (resultItem.resultType == 2) {
                    if (resultItem.leakType == EnumDordeRa.USSD) {
                        description = context.getString(R.string.scan_leak_ussd_des);
                    } else {
                        description = context.getString(R.string.scan_leak_phishing_des);
                    }
                } else {
                    description = vInfo.description.replace("&bull; ", "");
                }

                holder.descText.setText(description);
            } else {
                holder.appType.setText(resultItem.category);
                String description;
                if (resultItem.resultType == 2) {
                    if (resultItem.leakType == EnumDordeRa.USSD) {
                        description = context.getString(R.string.scan_leak_ussd_des);
                    } else {
                        description = context.getString(R.string.scan_leak_phishing_des);
                    }
                } else {
                    // no virus info here, so fall back to the item's own description
                    description = resultItem.desc == null ? null
                            : resultItem.desc.replace("&bull; ", "");
                }
                holder.descText.setText(description);

            }

        }
        return rowView;
    }

}
