/*
 * Runs a memory boost screen: it lists running processes, lets the user choose which to stop, runs
 * the cleanup and then opens CleanTaskResult. loadData either shows the finished view, when a
 * previous clean and boost are both recorded, or builds a ProcessFilter, loads the filtered
 * processes into a TaskListAdapter and starts a scan that reports back through the Handler as
 * message codes. The memory header is filled first by updateMemoryStatus and then, halfway through
 * a scale-out/scale-in animation, by updateSizeDisplay, which sums the sizes of the selected
 * processes. Tapping the kill layout may request an ad, then plays a list removal animation and
 * runs CleanTask. Its completion, or an empty list of processes to clean, leads to
 * finishWithResult. The cleaning flag makes the handler ignore scan messages once cleanup has
 * begun.
 */
package com.jallaren.antivirus.taskmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.NativeAd;
import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.ad.FaceBookAdFactoryBoostJunk;
import com.jallaren.antivirus.ad.FaceBookAdLoadListener;
import com.jallaren.antivirus.ad.admob.AdmobAdFactoryMemCache;
import com.jallaren.antivirus.ad.admob.AdmobLoadListener;
import com.jallaren.antivirus.common.AccountPrefs;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.trafficmonitor.RootChecker;
import com.jallaren.antivirus.data.AppDataStore;
import com.jallaren.antivirus.services.TaskManagerService;
import app.dialog.CustomDialog.DialogBuilder;
import com.jallaren.antivirus.util.AdNetworkUtil;
import com.jallaren.antivirus.util.AnalyticsUtil;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.ProcessFilter;
import com.jallaren.antivirus.util.ProcessInfo;
import com.jallaren.antivirus.util.ProcessSafetyUtil;
import com.jallaren.antivirus.widget.CleanTask;
import com.jallaren.antivirus.widget.MemoryRelativeLayout;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.melrelix.antivirus20.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TaskList extends BaseActivity implements View.OnClickListener, FaceBookAdLoadListener
		, AdmobLoadListener, CleanFinishListener, MemoryRelativeLayout.OnNotifyListener {

	private LinearLayout killLayout;

	private ListView listView;

	private TextView killText;

	private MemoryRelativeLayout memoryView;

	private TextView usedText;

	private TextView titleText;

	/**
	 * Sum of getApkSize(path, 2) over the selected processes, rebuilt from zero by
	 * updateSizeDisplay; finishWithResult recomputes it only when it is still 0.
	 */
	private double selectedSize;

	private ProcessFilter queryCondition;

	/**
	 * Makes message 2 refresh the adapter at most once per activity instance.
	 */
	private boolean listRefreshed = false;

	/**
	 * False from the start of the scale-out animation, true at the end of the scale-in;
	 * refreshSelectedSize only updates the display while it is true, and the midpoint of the
	 * animation picks up any selection made meanwhile.
	 */
	private boolean animationDone;

	private TaskListAdapter taskAdapter;

	private ArrayList<ProcessInfo> processList;

	private Context appContext;

	/**
	 * Taken from the "call_type" extra, default 0; a nonzero value registers memoryView's notify
	 * listener and skips the scan when the process list is already filled.
	 */
	private int callType;

	private boolean visible = false;

	/**
	 * Once set, the kill button just finishes the activity and onUsedPercentUpdated no longer
	 * animates.
	 */
	private boolean completed;

	/**
	 * Holds the result of AdNetworkUtil.getUsedMemory, not a total, and is read again by
	 * finishWithResult.
	 */
	private double totalMemory;

	private AdmobAdFactoryMemCache admobFactory;

	/**
	 * Creates an intent to start this activity.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, TaskList.class);
		return intent;
	}

    /**
     * Views already exist from onCreate, so only the call type and data are refreshed; the
     * memoryView listener registration made in initViews is not revisited.
     */
    @Override
	protected void onNewIntent(Intent intent) {
		callType = intent.getIntExtra("call_type", 0);
		loadData();
		super.onNewIntent(intent);
	}

	/**
	 * Receives scan progress from TaskManagerService.startTaskScan and also runs the delayed UI
	 * steps; onDestroy sets it to null.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// After cleanup starts, late scan messages are dropped so they cannot refresh or
			// re-animate a list that is being cleared.
			if (cleaning) return;
			// 2: list updated, 1: memory info ready, -1: boost already done
			if (msg.what == 2 && !listRefreshed) {
				taskAdapter.notifyDataSetChanged();
				listRefreshed = true;
			}
			if(msg.what == 1 && !animationDone) {
                memoryView.setStopIncreaseNumber(true);
				taskAdapter.notifyDataSetChanged();
				animateUsedPercent();
			}
            if(msg.what == -1) {
                memoryView.setStopIncreaseNumber(true);
                findViewById(R.id.booster_perfect_view).setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                killLayout.setVisibility(View.VISIBLE);
                killText.setText(R.string.complete);
                completed = true;
            }
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.tasklist);
		appContext = getApplicationContext();

		// Must be read before initViews, which uses it to decide whether memoryView notifies this
		// activity.
		callType = getIntent().getIntExtra("call_type", 0);

		initViews();
		loadData();
	}

	/**
	 * Set by startCleanAnimation and never cleared in this class, so the handler stays silent for
	 * the rest of the activity's life.
	 */
	private boolean cleaning;

	private void initViews() {
		listView = (ListView) findViewById(com.melrelix.antivirus20.R.id.listview);
		killLayout = (LinearLayout) findViewById(com.melrelix.antivirus20.R.id.kill);
        killText = (TextView) findViewById(com.melrelix.antivirus20.R.id.kill_text);
        killLayout.setOnClickListener(TaskList.this);
        if(CommonMethod.isArabicLocale()){
            LogUtils.logInfo("TaskList","enter set Ar");
            killText.setGravity(Gravity.CENTER);
        }

		usedText = (TextView) findViewById(com.melrelix.antivirus20.R.id.used);
		memoryView = (MemoryRelativeLayout)findViewById(com.melrelix.antivirus20.R.id.usedpercent);
		// Only then does onUsedPercentUpdated get called back by the memory view.
		if (callType != 0) {
			memoryView.setNotify(this);
		}
		titleText = (TextView) findViewById(com.melrelix.antivirus20.R.id.activity_name);
		titleText.setText(R.string.main_memory_speed);
	}

	/**
	 * Lets exactly one of the animation-end listener and the 1500 ms fallback start the cleanup,
	 * whichever runs first.
	 */
	private boolean cleanupDone = false;

	public void refreshSelectedSize() {
		if (animationDone) updateSizeDisplay();
	}

	//所有任务列表 ，点击列表，内存占用
	private void loadProcesses() {
        // The root shell is shut down before the process query runs.
        TaskManagerService.RootShell.shutdown();
		processList = TaskManagerService.getFilteredProcesses(this, queryCondition, false, true);

		boolean isHasMySelf = false;
		// Drops any entry for a fixed package name before the list reaches the adapter.
		for (ProcessInfo info : processList) {
			if (info.packageName.equals("com.zrgiu.antivirus")) {
				isHasMySelf = true;
				break;
			}
		}

		if (isHasMySelf) {
			processList.remove(new ProcessInfo("com.zrgiu.antivirus"));
		}

		taskAdapter = new TaskListAdapter(this, processList, queryCondition, new OnSelectionChangedListener() {
			@Override
			public void onSelectionChanged() {
				refreshSelectedSize();
			}
		});

		if (listView != null) {
			listView.setAdapter(taskAdapter);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (taskAdapter == null) {
						return;
					}
					
					ProcessInfo item = taskAdapter.getProcess(position);
					// The app's own entry cannot be selected
					if (item.packageName.equals(getPackageName())) {
						return;
					}
					// Toggles the tapped row, then recomputes the selected total, which only shows
					// once animationDone is true.
					taskAdapter.setSelected(position, !item.selected);
					refreshSelectedSize();
				}
			});
		}

		// Call type 0 always scans; any other call type scans only when the query returned no
		// processes.
		if (callType == 0) {
			TaskManagerService.startTaskScan(this, handler, 0);
		} else if (processList == null || processList.size() == 0) {
			TaskManagerService.startTaskScan(this, handler, 0);
		}

		// Show the kill button after a short delay
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				killLayout.setVisibility(View.VISIBLE);
			}
		}, 600);
	}

	private void initQueryCondition() {
		queryCondition = new ProcessFilter();
		queryCondition.mode = 1;
		// Mode 1 by default; mode 3 only when the query-condition extra equals 1.
		if (getIntent() != null && getIntent().getIntExtra("com.jallaren.mobileguard.query_condition", 0) == 1) {
			queryCondition.mode = 3;
		}
	}

	@Override
	protected void onDestroy() {
		// Later runnables check for a null handler, and detaching the service callback stops
		// further scan messages.
		handler = null;
		visible = false;
		TaskManagerService.setCallbackHandler((Handler) null);
		super.onDestroy();
	}

	private void loadData() {
		// Both stored flags must be set to skip the list; in either branch the memory header is
		// then drawn.
		if(AppDataStore.isCleanDone(this) && AdNetworkUtil.isBoostCompleted(this)) {
			findViewById(R.id.booster_perfect_view).setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			killLayout.setVisibility(View.VISIBLE);
			killText.setText(R.string.complete);
			completed = true;
		} else {
			initQueryCondition();
			loadProcesses();
			// Has no effect on first load, since animationDone is still false here.
			refreshSelectedSize();
		}
		updateMemoryStatus(true, false);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case com.melrelix.antivirus20.R.id.kill:
            AnalyticsUtil.sendEvent("Phone Boost", "One Tap Boost Click", null, 50.0);
            if (completed) {
                finish();
            } else {
                // The ad is requested before cleanup and only for logged-in accounts;
                // shouldRequestFacebookAd chooses between the Facebook and Admob paths.
                if (AccountPrefs.isLoggedIn(appContext)) {
                    if (CommonMethod.shouldRequestFacebookAd(appContext)) {
                        requestFacebookAd();
                    } else {
                        requestAdmobAd();
                    }
                }
                if(taskAdapter != null) {
                    final ArrayList<ProcessInfo> killProcesses = taskAdapter.getSelectedProcesses();
                    // With nothing selected, the pending flag is cleared and a toast is shown; no
                    // cleanup runs.
                    if (killProcesses.size() == 0) {
                        AppDataStore.setCleanPending(this, false);
                        Toast.makeText(getApplicationContext(), R.string.please_choose_app,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (RootChecker.isRooted()) {
                            if (AppDataStore.isRootPermissionGranted(this)) {
                                showRootPermissionDialog(killProcesses);
                            } else {
                                startCleanAnimation(killProcesses);
                            }
                        } else {
                            startCleanAnimation(killProcesses);
                            // Without root, the clean is recorded as done right away, so a later
                            // loadData can show the finished view if a boost is also recorded.
                            AppDataStore.setCleanDone(appContext, true);
                        }
                    }
                } else {
                    // The adapter is null on the finished-view path, so the result screen opens
                    // with a process count of 0.
                    AppDataStore.setCleanPending(this, false);
                    startActivity(CleanTaskResult.createIntent(appContext, selectedSize / 1024, callType, 0));
                    finish();
                }
            }
			break;
		}
	}

	/**
	 * show Root Permission Dialog
	 *
	 */
	@SuppressLint("InflateParams")
	private void showRootPermissionDialog(final ArrayList<ProcessInfo> processes) {
		// The dialog is built only when root permission is already recorded as granted.
		final boolean isRootPermission = AppDataStore.isRootPermissionGranted(this);
		if (isRootPermission) {
			DialogBuilder mRootPermissionDialog = new DialogBuilder(TaskList.this);
			LinearLayout rootPermissionLayout = (LinearLayout) getLayoutInflater().inflate(
					com.melrelix.antivirus20.R.layout.root_permission_notice, null);

			mRootPermissionDialog.setView(rootPermissionLayout);
			mRootPermissionDialog.setTitle(R.string.one_key);

			TextView permissionNoticeMessageTextView = (TextView) rootPermissionLayout
					.findViewById(com.melrelix.antivirus20.R.id.memory_speed);
			CheckBox rootPermissionCheckbox = (CheckBox) rootPermissionLayout
					.findViewById(com.melrelix.antivirus20.R.id.root_permission_checkbox);

			permissionNoticeMessageTextView.setText(R.string.memory_speed_text);

			rootPermissionCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					AppDataStore.setRootPromptEnabled(appContext, !isChecked);
				}
			});

			AppDataStore.setRootPromptEnabled(appContext, false);
			mRootPermissionDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Both buttons start the same cleanup and differ only in the permission they
					// store.
					AppDataStore.setRootPermissionGranted(appContext, false);
					startCleanAnimation(processes);
				}
			});

			mRootPermissionDialog.setPositiveButton(R.string.memory_root_permissions, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					AppDataStore.setRootPermissionGranted(appContext, true);
					startCleanAnimation(processes);
				}
			});
			mRootPermissionDialog.create().show();
		}
	}
	
	/**
	 * Cancels row animations and recycles the adapter, then plays a deletion layout animation; the
	 * cleanup starts when that animation ends or after a 1500 ms fallback.
	 */
	private void startCleanAnimation(final ArrayList<ProcessInfo> processes) {
		cleaning = true;
		taskAdapter.cancelAnimations();
		taskAdapter.recycle();

		LayoutAnimationController  animController = AnimationUtils.loadLayoutAnimation(appContext, R.anim.listview_itemdelete_anim);
		if (listView != null) {
			listView.setLayoutAnimation(animController);
			listView.setLayoutAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// The adapter is cleared first, so an empty list is shown while CleanTask
					// runs.
					listView.setAdapter(null);
					if (!cleanupDone) {
						cleanupDone = true;
						if (processes.size() > 0) {
							startCleanTask(processes);
						} else {
							finishWithResult();
						}
					}
				}
			});
			listView.startLayoutAnimation();

            // After onDestroy the handler is null, so neither delayed step is scheduled and only
            // the animation-end listener can start the cleanup.
            if (handler == null) {
                return;
            }
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.setAdapter(null);
				}
			}, 20);

			// Fallback in case the layout animation end is never reported
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!cleanupDone) {
						cleanupDone = true;
						if (processes.size() > 0) {
							startCleanTask(processes);
						} else {
							finishWithResult();
						}
					}
				}
			}, 1500);
		}
	}

	private void startCleanTask(ArrayList<ProcessInfo> processes) {
		// This activity is also the finish listener, so onCleanFinished then runs
		// finishWithResult.
		CleanTask task = new CleanTask(this, processes, this);
		task.execute();
	}

	/**
	 * Returns at once when selectNone is true; the only call here passes false.
	 */
	private void updateMemoryStatus(boolean showAnimation, boolean selectNone) {
		if (selectNone){
			return;
		}
		String usedString;
		String totalString;
		totalMemory = AdNetworkUtil.getUsedMemory(this);
		// Used memory as a whole percent of memTotal, truncated by the cast; for example 1500 MB
		// used with memTotal 3221225472 gives 157286400000 / 3221225472 = 48.8, which becomes 48.
		final int increase = (int) (totalMemory * 1024 * 1024 * 100 / AdNetworkUtil.memTotal);

		double totalMemoryMB = AdNetworkUtil.memTotal / (1024 * 1024);
		// A device with under 1024 MB in total shows both figures in MB.
		if (totalMemoryMB < 1024) {
			usedString = String.valueOf(totalMemory);
			totalString = String.valueOf(totalMemoryMB);
			usedText.setText(String.format(getString(R.string.fmt_mem_status), usedString, totalString));
		} else {
            double linkedHashMapHelperGb = new BigDecimal(totalMemoryMB / 1024d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            // 1000 MB or more is shown in GB, for example 1500 MB as 1.46. totalMemory stays in MB,
            // as finishWithResult reads it.
            if (totalMemory >= 1000){
                double usedGb = new BigDecimal(totalMemory / 1024d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                usedText.setText(String.format(getString(R.string.fmt_gb_status), String.valueOf(usedGb), String.valueOf(linkedHashMapHelperGb)));
            } else {
                usedText.setText(String.format(getString(R.string.fmt_mgb_status), String.valueOf(totalMemory), String.valueOf(linkedHashMapHelperGb)));
            }
		}
		// The percentage reaches memoryView 300 ms later, so its own counting can run first.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				memoryView.setIncreaseValue(increase);
			}
		}, 300);
	}
	
	/**
	 * Sizes are summed in the unit getApkSize returns for mode 2. The third argument to
	 * setValueWithUnit picks the display unit: 0 for under 1024, 2 for over 1048576, and 1
	 * otherwise. Example: 2048 shows as 2.0 with unit 1, and exactly 1048576 shows as 1024.0 with
	 * unit 1.
	 */
	private void updateSizeDisplay() {
		// Reset before summing so that repeated calls do not add to the last total.
		selectedSize = 0;
		for (ProcessInfo info : taskAdapter.getProcesses()) {
			if (info.selected) {
				selectedSize += ProcessSafetyUtil.getApkSize(info.getPath(), 2);
			}
		}
        BigDecimal memoryToClean = new BigDecimal(selectedSize);
		if (selectedSize < 1024) {
            memoryView.setValueWithUnit(memoryToClean.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(), 0, getString(R.string.clean_up));
		} else if(selectedSize > 1048576){
            memoryView.setValueWithUnit(memoryToClean.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() / 1048576, 2, getString(R.string.clean_up));
		} else {
			memoryView.setValueWithUnit(memoryToClean.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() / 1024, 1, getString(R.string.clean_up));
		}
	}

	/**
	 * Lets the adapter report selection toggles without a direct reference to this activity.
	 */
	public interface OnSelectionChangedListener {
		public void onSelectionChanged();
	}

	/**
	 * Shrinks memoryView horizontally from 1 to 0 over 400 ms, swaps in the selected size at the
	 * midpoint, then grows it back over 400 ms; clearAnimation stops any view animation still
	 * running first.
	 */
	private void animateUsedPercent() {
		memoryView.clearAnimation();
		final ObjectAnimator outAnim = ObjectAnimator.ofFloat(memoryView, "scaleX", 1.0F, 0.0F);

		final ObjectAnimator inAnim = ObjectAnimator.ofFloat(memoryView, "scaleX", 0.0F, 1.0F);
		inAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animationDone = true;
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		outAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				animationDone = false;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				updateSizeDisplay();
				// The scale-in starts only after the new size is set, so the text changes while
				// the view is collapsed.
				inAnim.start();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

		inAnim.setDuration(400);
		outAnim.setDuration(400);
		outAnim.start();
	}
	
	@Override
	public void onCleanFinished() {
		finishWithResult();
	}

	/**
	 * Saves the remaining memory as totalMemory minus selectedSize / 1024, truncated; for example
	 * 1500 with a selectedSize of 204800 gives 1500 − 200 = 1300. Then it opens the result screen
	 * with the selected count and finishes.
	 */
	private void finishWithResult() {
		if (taskAdapter != null) {
			List<ProcessInfo> processes = taskAdapter.getSelectedProcesses();
			// A zero size, for example when the sizes were never shown, is recomputed from the
			// selected processes.
			if (selectedSize == 0 && processes != null) {
				for (ProcessInfo info : processes) {
					selectedSize += ProcessSafetyUtil.getApkSize(info.getPath(), 2);
				}
			}
            AppDataStore.saveRemainingMemory(appContext, (int)(totalMemory - selectedSize / 1024));
			startActivity(CleanTaskResult.createIntent(appContext, selectedSize, callType, processes.size()));
		} else {
			startActivity(CleanTaskResult.createIntent(appContext, selectedSize, callType, 0));
		}
		finish();
	}

	@Override
	public void onUsedPercentUpdated() {
        // Only for activities started with a nonzero call type, and never after the finished state
        // is shown.
        if (callType != 0 && !completed) {
			animateUsedPercent();
		}
	}
	
	public void setVisibleState(boolean shown) {
		visible = shown;
	}

    @Override
    public void finish() {
        // Replaces the default exit transition with a fade.
        super.finish();
        setVisibleState(false);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void requestFacebookAd() {
        LogUtils.logDebug("TaskList", "requestFacebook: ");
        FaceBookAdFactoryBoostJunk adFac = FaceBookAdFactoryBoostJunk.getInstance("YOUR_FACEBOOK_PLACEMENT_ID");
        adFac.setAdLoadListener(this);
        adFac.requestAd(appContext);
        // The time of the request is stored after the request is sent.
        AppDataStore.setFacebookRequestTime(appContext, System.currentTimeMillis());
    }

    private void requestAdmobAd() {
        admobFactory = AdmobAdFactoryMemCache.getInstance(appContext);
        admobFactory.setAdmobLoadListener(this);
        admobFactory.setUniteID("YOUR_ADMOB_AD_UNIT_ID");
        admobFactory.requestAd(null, true, true);
        // The time of the request is stored after the request is sent, as on the Facebook path.
        AppDataStore.setAdmobRequestTime(appContext, System.currentTimeMillis());
    }

    @Override
    public void onAdsLoadSuccess() {
        AnalyticsUtil.sendEvent("Get Admob Ad", "Get Admob Ad success",
                "Boost Result", 1L);
    }

    @Override
    public void onAdsLoadFail(String error) {
        AnalyticsUtil.sendEvent("Ad Impressions Error", "Boost Result Admob Error",
                error);
    }

    @Override
    public void onAdsClick() {

    }

    @Override
    public void onAdsShow() {
    }

    @Override
    public void onFaceBookAdLoadSuccess(List<NativeAd> ads) {
        // Reports 0 when the ad list is null, otherwise the number of ads loaded.
        AnalyticsUtil.sendEvent("Get Facebook Ad", "Get Facebook Ad success",
                "Boost Result", new Long(null == ads ? 0L : ads.size()));
    }

    @Override
    public void onFaceBookAdLoadFail(String error) {
        AnalyticsUtil.sendEvent("Ad Impressions Error", "Boost Result FB Error", error, null);
    }

    @Override
    public void onFaceBookAdClick() {
        AnalyticsUtil.sendEvent("Ad Clicks", "Boost Result FB Ad Click", "1st Ad", null);
    }
}
