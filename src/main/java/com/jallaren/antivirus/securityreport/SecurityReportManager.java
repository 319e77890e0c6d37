/*
 * Runs a chain of security check items, collects the finished ones into one shared list, and then
 * drives a second pass that solves them. showReport resets state and, after a delay, builds the
 * chain and starts checking at its head. Each item hands control to its parentItem.
 * UninstallReportItem, for example, calls addItem and then starts its parent or reports the check
 * finished. While status is CHECKING, addItem accepts items. startSolving switches to SOLVING,
 * relinks the collected items in list order and starts cleaning from the first. Scoring, sorting
 * and the level counters all read the same list, and lock guards appends and score sums.
 */
package com.jallaren.antivirus.securityreport;

import android.os.Handler;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.SubMainHome;
import com.jallaren.antivirus.scan.ScanCommon;
import com.jallaren.antivirus.scan.ScanController;
import com.jallaren.antivirus.store.ui.PointsMall;
import com.jallaren.antivirus.store.ui.SafeDownloadActivity;
import com.jallaren.antivirus.util.EventReporter;
import com.jallaren.antivirus.util.SpfSettings;

import listener.ReportListener;
import app.core.MemberPrefs;
import scan.report.ResultCodes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * manage all check items
 */
public class SecurityReportManager {
	/**
	 * Head of the running chain: showReport sets it to the built chain, and linkItems replaces it
	 * with the first collected item; reset() resets whatever item it holds.
	 */
	private SecurityReportItem firstItem;
	private ScanController scanController;

	/**
	 * Handed to every item built by buildReportChain and set only in showReport; startSolving
	 * dereferences it, so showReport must have run first.
	 */
	private SecurityReportItem.ReportCallback updateListener;

	private Seucrity_report_stauts status = Seucrity_report_stauts.CHECKING;
	private static SecurityReportManager sInstance;
	public ReportListener listener;
	/**
	 * Zeroed by reset and buildReportChain; showReport passes its value to the callback's setTotal
	 * once the chain is built.
	 */
	public static int totalItems = 0;
	/**
	 * Held while appending to items and while summing the safety score; SynchronousListView also
	 * holds it during layout.
	 */
	public final Object lock = new Object();
	/**
	 * Raw list of SecurityReportItem in arrival order; linkItems chains items in exactly this
	 * order.
	 */
	public ArrayList items = new ArrayList();
	/**
	 * These four counters are filled only by getSortedItems, which clears them before recounting.
	 */
	public int dangerCount = 0;
	public int optimizationCount = 0;
	public int optimizedCount = 0;
	public int securityCount = 0;
	public boolean hasReported = false;
	public long startTime = 0;
	
	public enum Seucrity_report_stauts{
	    CHECKING,SOLVING,SOLVEFINISH,CHECKFINISH,
	    UPDATE_AVDB
	}

	public static synchronized SecurityReportManager getInstance() {
		if (null == sInstance) {
			sInstance = new SecurityReportManager();
		}
		return sInstance;
	}

	/**
	 * Progress maximum for the solving pass: sums getProgressMax over items that are not SECURITY
	 * and whose id is not 7, 8 or 9. For example, an uninstall item (id 9) plus a DANGER item with
	 * max 20 gives 20.
	 */
	private int sumItemScores() {
		int score = 0;
		for (SecurityReportItem item : (ArrayList<SecurityReportItem>) items) {
			if (item.getResultLevel().equals(SecurityReportIntface.Report_result_level.SECURITY)
					|| item.getItemId() == 8)
				continue;
			if (item.getItemId() == 9 ||
			        item.getItemId() == 7){
			    continue;
			}
			score += item.getProgressMax();
		}
		return score;
	}

	/**
	 * Only adds to the counters and never clears them, so callers reset first; a level outside the
	 * four tested ones is not counted.
	 */
	private void countByLevel(ArrayList target) {
		if (null == target || target.size() == 0) {
			return;
		}
		for (SecurityReportItem item : (ArrayList<SecurityReportItem>) target) {
			if (item.getResultLevel().equals(
					SecurityReportIntface.Report_result_level.DANGER)) {
				dangerCount++;
			} else if (item
					.getResultLevel()
					.equals(SecurityReportIntface.Report_result_level.OPTIMIZATION)) {
				optimizationCount++;
			} else if (item.getResultLevel().equals(
					SecurityReportIntface.Report_result_level.OPTIMIZED)) {
				optimizedCount++;
			} else if (item.getResultLevel().equals(
					SecurityReportIntface.Report_result_level.SECURITY)) {
				securityCount++;
			}
		}
	}

	private void resetCounts() {
		dangerCount = 0;
		optimizationCount = 0;
		optimizedCount = 0;
		securityCount = 0;
	}

	/**
	 * Rejects duplicates (by equals) and any item arriving after status leaves CHECKING; both
	 * tests run before the lock is taken.
	 */
	public void addItem(SecurityReportItem item) {
		if (items.contains(item) || isCheckFinished()
				|| !getStatus().equals(Seucrity_report_stauts.CHECKING))
			return;
		synchronized (lock) {
			items.add(item);
		}
	}

	/**
	 * Clears the list, controller, totalItems and hasReported and resets the previous head item;
	 * status and the level counters are left as they are.
	 */
	public void reset() {
		totalItems = 0;
		if (firstItem != null) {
			firstItem.reset();
		}
		items.clear();
		setScanController(null);
		hasReported = false;
	}

	/**
	 * Linear scan in which the last match wins; returns null when no item has the id.
	 */
	public SecurityReportItem findItemByType(int itemId) {
		SecurityReportItem target = null;
		if (items != null && items.size() != 0) {
			for (SecurityReportItem i : (ArrayList<SecurityReportItem>) items) {
				if (i.getItemId() == itemId) {
					target = i;
				}
			}
		}
		return target;
	}

	/**
	 * While CHECKING, returns a sorted copy so the live list keeps its arrival order for
	 * linkItems. In any other status, returns the live list itself, unsorted. The counters are
	 * recounted on every call.
	 */
	public ArrayList getSortedItems() {
		resetCounts();
		ArrayList sortedItems;
		if (getStatus().equals(Seucrity_report_stauts.CHECKING)) {
			sortedItems = (ArrayList) items.clone();
			Collections.sort(sortedItems, new ResultComparator());
		} else {
			sortedItems = items;
		}
		countByLevel(sortedItems);		
		return sortedItems;
	}

	public ScanController getScanController() {
		return scanController;
	}

	public Seucrity_report_stauts getStatus() {
		return status;
	}

	public boolean isCheckFinished() {
		// True for every status but CHECKING, including UPDATE_AVDB.
		return !getStatus().equals(Seucrity_report_stauts.CHECKING);
	}

	/**
	 * True when an item with id 8, 6 or 0 is present at DANGER level; other ids are not consulted.
	 */
	public boolean hasDangerItem() {
		boolean hasDanger = false;
		SecurityReportItem cacheItem = findItemByType(8);
		if (cacheItem != null
				&& cacheItem.getResultLevel().equals(
						SecurityReportIntface.Report_result_level.DANGER)) {
			hasDanger = true;
		}

		SecurityReportItem virusScan = findItemByType(6);
		if (virusScan != null
				&& virusScan.getResultLevel().equals(
						SecurityReportIntface.Report_result_level.DANGER))
			hasDanger = true;

		SecurityReportItem mInstall = findItemByType(0);
		if (mInstall != null
				&& mInstall.getResultLevel().equals(
						SecurityReportIntface.Report_result_level.DANGER))
			hasDanger = true;

		return hasDanger;
	}

	/**
	 * Each constructor takes the next item as its parent, so the returned item is the head. Checks
	 * run realtime monitor, malicious URL, Wi-Fi, cache, system loophole, AV database update,
	 * virus scan, uninstall. The uninstall item has a null parent and so ends the check.
	 */
	public SecurityReportItem buildReportChain(BaseActivity context, TextView header) {
		items.clear();
		totalItems = 0;
		UninstallReportItem uninstall = new UninstallReportItem(context, null,
		        updateListener);
		VirusScanReport virusScan = new VirusScanReport(context, uninstall,
		        updateListener);

		AvDbUpdateReport avDbUpdate = new AvDbUpdateReport(context, virusScan,
		        updateListener, header);
		SystemLoopholeReport sysLoop = new SystemLoopholeReport(context, avDbUpdate,
		        updateListener);
		CacheReportItem cache = new CacheReportItem(context, sysLoop, updateListener);
		WifiSecurityReport wifiCheck = new WifiSecurityReport(context, cache,
		        updateListener);
		MaliciousUrlReport malUrl = new MaliciousUrlReport(context, wifiCheck,
		        updateListener);
		RealtimeMonitorReport realtimeMon = new RealtimeMonitorReport(context, malUrl,
		        updateListener);
		return realtimeMon;
	}

	/**
	 * Rebuilds the chain from list order. For [A, B, C], firstItem becomes A, A's parent B, B's
	 * parent C and C's parent null. The index is advanced mid-loop so the next element can be
	 * read.
	 */
	public void linkItems() {
		if (items == null || items.size() == 0)
			return;
		for (int i = 0; i < items.size();) {
			SecurityReportItem cur = (SecurityReportItem) items.get(i);
			if (i == 0)
				firstItem = cur;

			i++;
			cur.parentItem = (i == items.size() ? null : (SecurityReportItem) items.get(i));
		}
	}

	/**
	 * Starts at 100, subtracts getScoreDeduction for each item not SECURITY or OPTIMIZED, and
	 * floors at 5. One uninstall item at OPTIMIZATION (30) gives 70; deductions totalling 120 give
	 * 5. An empty list returns 100 without locking.
	 */
	public int getSafetyScore() {
		int score = 100;
		if (items.size() == 0) {
			return score;
		}
		synchronized (lock) {
			for (SecurityReportItem item : (ArrayList<SecurityReportItem>) items) {
				if (!item.getResultLevel().equals(
						SecurityReportIntface.Report_result_level.SECURITY)
						&& !item.getResultLevel()
								.equals(SecurityReportIntface.Report_result_level.OPTIMIZED)) {
					score -= item.getScoreDeduction();
				}
			}
		}
		return score < 5 ? 5 : score;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

	public void setScanController(ScanController scanController) {
		this.scanController = scanController;
	}

	public void setStatus(Seucrity_report_stauts status) {
		// A null status is ignored, so the current one stays.
		if (null == status) {
			return;
		}
		this.status = status;
	}

	public void setListener(ReportListener listener) {
		this.listener = listener;
	}

	/**
	 * The callback must be non-null: it is stored and then checked, and a null throws. The
	 * no-argument Handler binds to the calling thread's Looper, so this must run on a looper
	 * thread; the chain is built and started 800 ms later on that thread.
	 */
	public void showReport(final BaseActivity activity,
	        final SecurityReportItem.ReportCallback callback, final TextView header) {
		updateListener = callback;
		if (updateListener == null) {
			throw new NullPointerException(
			        "BaseSecurityReport.UpdateUIInterface param is NULL");
		}
		reset();

		EventReporter.onEvent(activity, "61000");
		// Flag values: scan enabled gives "0", member gives "1", and a nonzero last examination
		// fraction gives "0".
		EventReporter.onEventWithValues(activity, ResultCodes.RESULT_CODE_LOWER_L,
				ScanCommon.isScanEnabled(activity)? "0" : "1",
				MemberPrefs.isMember(activity) ? "1" : "0",
				SpfSettings.getLastExaminationFraction(activity) != 0 ? "0"
						: "1");
		startTime = System.currentTimeMillis();

		// init ui
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				firstItem = buildReportChain(activity, header);
				callback.setTotal(totalItems);
				firstItem.startCheck();
			}
		}, 800);
	}

	/** The older home has opened its points-mall page: the page loads its products. */
	public void onEnter(SubMainHome home, PointsMall page) {
		page.requestRefresh();
	}

	/** The open points-mall page starts to move away: its pending usage logs go up. */
	public void onLeave(SubMainHome home, PointsMall page) {
		page.sendPendingLog();
	}

	/** The points-mall page has closed: its requests stop. */
	public void onReturn(SubMainHome home, PointsMall page) {
		page.release();
	}

	/** Back on the points-mall page closes the drawer. */
	public void onBack(SubMainHome home, PointsMall page) {
		home.slidingDrawer.fling(500f);
	}

	/** A tap opens the safe-download page: it is set up and its list loaded. */
	public void onReturn(SubMainHome home, SafeDownloadActivity page) {
		page.initialize(null);
		page.checkAndLoad();
	}

	/** The safe-download page has been closed by the user: its work stops. */
	public void onBack(SubMainHome home, SafeDownloadActivity page) {
		page.release();
	}

	/** The safe-download page has been left with Back: its pending usage logs go up. */
	public void onLeave(SubMainHome home, SafeDownloadActivity page) {
		page.reportIfNeeded();
	}

	/**
	 * The callback gets a null item even when there is nothing to solve. Setting SOLVING before
	 * linking also makes addItem reject further items.
	 */
	public void startSolving(BaseActivity context) {
		updateListener.onItemReady(null);
		if (items == null || items.size() == 0)
			return;

		updateListener.setTotal(sumItemScores());
		setStatus(Seucrity_report_stauts.SOLVING);
		linkItems();
		firstItem.startClean();
	}

	/**
	 * Used by getSortedItems to order the copy. For example, ordinals 2 and 3 both rank as 3, so
	 * an item with id 9 sorts ahead of one with id 6.
	 */
	private class ResultComparator implements Comparator {

		public int compare(Object a, Object b) {
			return compareItems((SecurityReportItem) a, (SecurityReportItem) b);
		}

		/**
		 * Higher ordinals sort first, and ordinal 2 is ranked as 3. Ties put the larger item id
		 * first. Equal ranks and ids compare as 0.
		 */
		public int compareItems(SecurityReportItem a, SecurityReportItem b) {
			int aLevel = a.getResultLevel().ordinal();
			int bLevel = b.getResultLevel().ordinal();
			if (aLevel == 2) {
				aLevel = 3;
			}
			if (bLevel == 2) {
				bLevel = 3;
			}
			if (aLevel != bLevel) {
				return aLevel > bLevel ? -1 : 1;
			}
			return a.getItemId() == b.getItemId() ? 0
					: (a.getItemId() > b.getItemId() ? -1 : 1);
		}
	}

}
