/*
 * Base class for one item of a security report: it gives the item a check phase and a clean phase
 * and draws its row in a list. Items form a chain through parentItem. When an item's check is
 * published it starts its parent's check, and when its clean finishes it starts its parent's
 * clean; only the item with no parent reports the whole run finished through ReportCallback. The
 * default startCheck and startClean run the subclass's runScan and clean on a new worker thread.
 * bindView, bindProgressView and bindClearedView share one ViewHolder prepared in initViewHolder.
 */
package com.jallaren.antivirus.securityreport;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.melrelix.antivirus20.R;

public abstract class SecurityReportItem implements SecurityReportIntface {
	protected BaseActivity activity;
	protected SecurityReportItem parentItem;
	protected Context context;
	protected Thread workerThread;
	protected SecurityReportManager manager;
	protected boolean checking = false;
	protected ReportCallback callback;
	private Report_result_level resultLevel = Report_result_level.SECURITY;
	public SecurityReportItem(BaseActivity context,
			SecurityReportItem parentItem, ReportCallback callback) {
		activity = context;
		this.parentItem = parentItem;
		this.callback = callback;
		this.context = activity.getApplicationContext();
		manager = SecurityReportManager.getInstance();
		// Calls the subclass's getProgressMax before the subclass constructor body runs, so it
		// must return a value that needs no subclass fields; each item created adds its steps to
		// the shared total.
		SecurityReportManager.totalItems += getProgressMax();
	}

	/**
	 * Reuses the holder stored as the view's tag when a row is recycled; every widget is hidden
	 * first so each bind method shows only what it needs.
	 */
	private View initViewHolder(View convertView) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.security_report_item, null);
			holder = new ViewHolder();
			holder.button= (Button) convertView
					.findViewById(R.id.report_result_button);

			holder.arrow = (ImageView) convertView
					.findViewById(R.id.arrow_image);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.weekBar);
			holder.title = (TextView) convertView
					.findViewById(R.id.itemTitle);
			holder.levelIcon = (ImageView) convertView.findViewById(R.id.level_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.button.setVisibility(View.GONE);
		holder.arrow.setVisibility(View.GONE);
		holder.progressBar.setVisibility(View.GONE);
		holder.levelIcon.setVisibility(View.GONE);
		
		// While the status is UPDATE_AVDB, every item except id 7 uses icon levels 2 and 3 and the
		// resource title color; otherwise it uses levels 1 and 0 and black. SECURITY and OPTIMIZED
		// take the first level in both cases.
		if (manager.getStatus().equals(
				SecurityReportManager.Seucrity_report_stauts.UPDATE_AVDB) && getItemId() != 7) {
			if (getResultLevel().equals(Report_result_level.SECURITY)
					|| getResultLevel().equals(Report_result_level.OPTIMIZED)) {
				holder.levelIcon.setImageLevel(2);
			}else {
				holder.levelIcon.setImageLevel(3);
			}
			holder.title.setTextColor(activity.getResources().getColor(R.color.nq_ededed));
		} else {
			if (getResultLevel().equals(Report_result_level.SECURITY)
					|| getResultLevel().equals(Report_result_level.OPTIMIZED)) {
				holder.levelIcon.setImageLevel(1);
			}else {
				holder.levelIcon.setImageLevel(0);
			}
			holder.title.setTextColor(Color.BLACK);
		}
		return convertView;
	}

	@Override
	public boolean equals(Object lhs) {
		// Identity is the item id alone, so two instances of the same kind compare equal.
		return ((SecurityReportItem) lhs).getItemId() == getItemId();
	}

	public void publishResult() {
		// The manager's list is changed only on the UI thread; the rest of this method stays on
		// the calling thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				SecurityReportManager.getInstance()
						.addItem(SecurityReportItem.this);
			}
		});
		callback.onItemReady(this);
		// Ticks getProgressMax steps 10 ms apart, so 10 steps take about 100 ms. An interrupt
		// restores the flag and returns without starting the next item.
		for (int i = 1; i <= getProgressMax(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				return;
			}
			callback.updateProgress(1);
		}
		// Once the whole check is finished, the chain stops here instead of moving on.
		if (!manager.isCheckFinished()) {
			if (parentItem != null) {
				parentItem.startCheck();
			} else {
				callback.onCheckFinished();
			}
		}
	}

	public void finishCheck() {
		checking = false;
		callback.onItemReady(this);
		// The parent's clean starts before this item's progress ticks, which run 100 ms apart; for
		// example, 10 steps take about one second.
		if (parentItem != null) {
			parentItem.startClean();
		}
		for (int i = 1; i <= getProgressMax(); i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				return;
			}
			callback.updateProgress(1);
		}
		// Only the end of the chain reports that the clean is finished.
		if (parentItem == null) {
			callback.onCleanFinished();
		}
	}

	/**
	 * Interrupts this item's worker, then resets the whole chain by recursing into the parent.
	 */
	public void reset() {
		if (workerThread != null && workerThread.isAlive()
				&& !workerThread.isInterrupted()) {
			workerThread.interrupt();
		}
		if (parentItem != null) {
			parentItem.reset();
		}
	}

	public abstract int getItemId();

	public View bindView(View convertView) {
		convertView = initViewHolder(convertView);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.levelIcon.setVisibility(View.VISIBLE);
		
		return convertView;
	}

	public Report_result_level getResultLevel() {
		return resultLevel;
	}

	public View bindProgressView(View convertView) {
		convertView = initViewHolder(convertView);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.progressBar.setVisibility(View.VISIBLE);
		return convertView;
	}

	public abstract int getProgressMax();

	public String getReadyText() {
		String readyText = context.getString(R.string.check_ready_check_alert_text);
		return readyText;
	}

	public String[] getDetails() {
		return null;
	}

	public String getSolvingText() {
		return "";
	}

	public View bindClearedView(View convertView) {
		convertView = initViewHolder(convertView);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.levelIcon.setVisibility(View.VISIBLE);
		
		return convertView;
	}

	public void updateList() {
    	
    }

	public boolean isChecking() {
		return checking;
	}

	public void openResultPage() {

	}

	public void setResultLevel(Report_result_level resultlevel) {
		resultLevel = resultlevel;
	}

	public void setChecking(boolean checking) {
		this.checking = checking;
	}

	public void startCheck() {
		callback.showMessage(getReadyText());
		workerThread = new Thread() {
			public void run() {
				// Checked on the worker, so a check that finished while the thread was starting
				// skips both the scan and publishing.
				if (manager.isCheckFinished())
					return;
				runScan();
				setResultLevel(computeResultLevel());
				publishResult();
			}
		};
		workerThread.start();
	}

	public void startClean() {
		// Items with nothing to fix pass the clean straight along the chain.
		if (getResultLevel().equals(Report_result_level.SECURITY)) {
			if (parentItem != null) {
				parentItem.startClean();
			} else {
				callback.onCleanFinished();
			}
		} else {
			setChecking(true);
			// The callback is told about the item with checking already true, before the worker
			// starts.
			this.callback.onItemReady(SecurityReportItem.this);

			workerThread = new Thread() {
				public void run() {
					callback.showMessage(getSolvingText());
					clean();
					// clean returns nothing, so the item is marked OPTIMIZED as soon as it
					// returns, before finishCheck reports it.
					setResultLevel(Report_result_level.OPTIMIZED);
					finishCheck();
				}
			};
			workerThread.start();
		}
	}

	/**
	 * Receives all progress steps, messages and phase ends; in this package its methods are called
	 * from worker, handler and timer threads.
	 */
	public interface ReportCallback {
		void onCleanFinished();

		void onItemReady(SecurityReportItem item);

		default void onItemClean(int itemId) {
		}

		default void onStatusChanged(boolean status) {
		}

		void showMessage(String message);

		void onCheckFinished();

		void updateProgress(int step);

		void setBusy(boolean busy);

		void setTotal(int total);
	}

	/** The report screen: a ReportCallback that is also asked to update the virus database. */
	public interface ReportListener extends ReportCallback {
		void onUpdateRequested(int type);
	}

	/**
	 * Caches a row's widgets; initViewHolder stores it as the view tag and each bind method reads
	 * it back.
	 */
	public class ViewHolder {
		TextView title;
		Button button;
		ImageView arrow;
		ImageView levelIcon;
		ProgressBar progressBar;
	}
}
