/*
 * Shows up to three security news items in fixed slots, plus a button that updates the virus
 * database through the base activity's update calls and callbacks. onResume reloads the news,
 * binds each item to its slot, hides unused slots, shows the untreated-events bar and ends with
 * refreshAll. The updating2 flag marks an update in progress. While it is set, read-more links
 * ignore taps, the button offers cancel and Back cancels. Update and network callbacks re-enable
 * the links and refresh the button text. Opening a link or stopping the activity clears the stored
 * new-item counts.
 */
package com.jallaren.antivirus.scan.securitynews;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.scan.ScanCommon;
import com.jallaren.antivirus.scan.ui.ScanActivity;
import com.jallaren.antivirus.scan.ui.ScanBaseActivity;
import com.jallaren.antivirus.util.EventReporter;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.SpfSettings;
import com.melrelix.antivirus20.R;

import app.bitmapcache.BitmapMemoryCache;
import dialog.AvDbUpdateDialog;

import news.NewsItem;
import news.NewsRepository;

import java.util.List;
import java.util.Random;

import scan.report.ResultCodes;

public class SecurityNewsActivity extends ScanBaseActivity implements
		AvDbUpdateDialog.Listener {

	/**
	 * True from disableReadMoreButtons until enableReadMoreButtons or onNewIntent clears it. It
	 * selects the cancel branch of the update click, the cancel text in refreshUpdateButton and
	 * the cancel on Back.
	 */
	private boolean updating2 = false;
	/**
	 * Counts the progress stages that reached 100 percent, from 0 to 2. It is reset on each click
	 * of the update layout.
	 */
	private int updateStage = 0;
	/**
	 * Set by updateAvDbSuccess or onNewIntent. Once true, the next click on the update layout
	 * opens ScanActivity instead of starting an update.
	 */
	private boolean dbUpdated = false;
	private RequestQueue requestQueue;
	private TextView updateButtonText;
	private LinearLayout updateLayout;

	private int updateNum;

	List<NewsItem> newsList;

	private View threadView;
	private TextView countText;

	private int randomInclude = new Random().nextInt(3) + 1;
	private int progressValue = 0, maxProgress = 100;
	private int lastInclude = randomInclude;
	private Object pendingObject = null;
	private String pendingUrl = null;
	private final Handler handler = new Handler();
	private View.OnClickListener threadClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ScanCommon.showUntreatedEvents(mContext, SecurityNewsActivity.this);
		}
	};

	/**
	 * Clears updating2 and makes each loaded item's read-more link clickable, with item i in slot
	 * i. The news is loaded here if it has not been loaded yet.
	 */
	private void enableReadMoreButtons() {
		updating2 = false;
		int[] newsRelatIds = new int[] { R.id.include1, R.id.include2,
				R.id.include3 };
		if (newsList == null) {
			newsList = NewsRepository.loadNews(mContext, true);
		}
		for (int i = 0; i < newsList.size(); i++) {
			TextView readMoreButton = (TextView) ((RelativeLayout) findViewById(newsRelatIds[i]))
					.findViewById(R.id.sn_read_more);
			readMoreButton.setClickable(true);
		}

	}

	/**
	 * Sets updating2 and stops the read-more links from responding while an update runs. It uses
	 * newsList as already loaded.
	 */
	private void disableReadMoreButtons() {
		updating2 = true;
		int[] newsRelatIds = new int[] { R.id.include1, R.id.include2,
				R.id.include3 };
		for (int i = 0; i < newsList.size(); i++) {
			TextView readMoreButton = (TextView) ((RelativeLayout) findViewById(newsRelatIds[i]))
					.findViewById(R.id.sn_read_more);
			readMoreButton.setClickable(false);
		}

	}

	/**
	 * Cancels the running update through the base class, then re-enables the links, which also
	 * clears updating2.
	 */
	private void refreshViews() {
		cancelUpdate();
		enableReadMoreButtons();
	}

	/**
	 * Builds a new loader with its own memory cache on each call, using white as both the
	 * placeholder and the error image. Nonzero w and h cap the decoded size; otherwise the image
	 * is fetched at full size.
	 */
	private void loadImage(String imageUrl, ImageView itemImage, int w, int h) {
		ImageLoader mImageLoader = new ImageLoader(requestQueue,
				new BitmapMemoryCache());
		ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(itemImage,
				R.color.nq_ffffff, R.color.nq_ffffff);
		if (w != 0 && h != 0) {
			mImageLoader.get(imageUrl, imageListener, w, h);
		} else {
			mImageLoader.get(imageUrl, imageListener);

		}

	}

	private void bindNewsItem(int newsRelatId, final NewsItem news) {
		updateNum = SpfSettings.getIntOr(mContext,
				NQSPFManager.EnumJallaRen.securitynews_update_num, 0);

		final RelativeLayout newsRelat = (RelativeLayout) findViewById(newsRelatId);
		newsRelat.setVisibility(View.VISIBLE);
		final TextView title = (TextView) newsRelat.findViewById(R.id.sn_title);
		final TextView desc = (TextView) newsRelat.findViewById(R.id.sn_desc);
		final TextView readMoreButton = (TextView) newsRelat
				.findViewById(R.id.sn_read_more);
		final ImageView newIcon = (ImageView) newsRelat
				.findViewById(R.id.sn_new);
		final ImageView itemImage = (ImageView) newsRelat
				.findViewById(R.id.sn_img);

		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				openNewsLink(news);
			}
		};
		// The requested width is twice the width dimension, while the height is used as is.
		int w = getResources().getDimensionPixelOffset(
				R.dimen.securitynews_img_width) * 2;
		int h = getResources().getDimensionPixelOffset(
				R.dimen.securitynews_img_height);
		if (news.getImageUrl() != null) {
			loadImage(news.getImageUrl(), itemImage, w, h);
		}
		if (news.getTitle() != null) {
			title.setText(news.getTitle());
		}

		if (news.getDescription() != null) {
			String buffer = news.getDescription();
			// Drops the first line break and turns the first paragraph boundary into one, so
			// "<p>A</p><p>B</p>" renders as "<p>A<br/>B</p>".
			buffer = buffer.replaceFirst("<br/>", "");
			buffer = buffer.replaceFirst("</p><p>", "<br/>");
			desc.setText(Html.fromHtml(buffer));
		}
		readMoreButton.setOnClickListener(listener);

		// marks as many of the top items as new as the stored update count says
		if (updateNum == 0) {
			newIcon.setVisibility(View.GONE);
		} else if (updateNum == 1) {
			if (newsRelatId == R.id.include1) {
				newIcon.setVisibility(View.VISIBLE);
			} else {
				newIcon.setVisibility(View.GONE);
			}
		} else if (updateNum == 2) {
			if (newsRelatId == R.id.include1 || newsRelatId == R.id.include2) {
				newIcon.setVisibility(View.VISIBLE);
			} else {
				newIcon.setVisibility(View.GONE);
			}
		} else {
			// Any other stored count, including 3 or more, marks every slot as new.
			newIcon.setVisibility(View.VISIBLE);
		}
	}

	private void refreshUpdateButton() {
		// The read-more links come back only when the base class's update helper exists and is not
		// showing.
		if (updateHelper != null && !updateHelper.isShowing())
			enableReadMoreButtons();

		if (updateButtonText == null)
			updateButtonText = (TextView) findViewById(R.id.update_avlib_btn_txt);
		// While the database needs an update, the text offers cancel during an update and update
		// otherwise. With a current database it shows the scanning label.
		if (ScanCommon.isAvDbNeedUpdate(mContext)) {
			if (updating2)
				updateButtonText.setText(R.string.more_cancel_update_av_db);
			else
				updateButtonText.setText(R.string.scan_text_avlib_update);
		} else {
			updateButtonText.setText(R.string.scan_virusforecast_scanning);
		}
	}

	/**
	 * Hides the slots from index size onward. Size 1 hides slots two and three, and a size of 3 or
	 * more hides none.
	 */
	private void hideNewsItems(int size) {
		switch (size) {
		case 0:
			findViewById(R.id.include1).setVisibility(View.GONE);
			findViewById(R.id.include2).setVisibility(View.GONE);
			findViewById(R.id.include3).setVisibility(View.GONE);
			break;
		case 1:
			findViewById(R.id.include2).setVisibility(View.GONE);
			findViewById(R.id.include3).setVisibility(View.GONE);
			break;
		case 2:
			findViewById(R.id.include3).setVisibility(View.GONE);
			break;
		default:
			break;
		}

		return;
	}

	private void openNewsLink(NewsItem news) {
		String url = news.getLinkUrl();
		// If starting the view intent throws, the exception is caught and a toast is shown
		// instead.
		try {
			startActivity(new Intent("android.intent.action.VIEW", Uri
					.parse(url)));
		} catch (Exception e) {
			Toast.makeText(mContext, R.string.more_could_not_find_webview,
					Toast.LENGTH_SHORT).show();
		}
		// Both new-item counts are reset whether or not the link opened, so the new icons are gone
		// at the next bind.
		SpfSettings.putInt(mContext,
				NQSPFManager.EnumJallaRen.virusforecast_update_num, 0);
		SpfSettings.putInt(mContext,
				NQSPFManager.EnumJallaRen.securitynews_update_num, 0);
	}

	@Override
	public int resolveScanType() {
		return 4;
	}

	@Override
	public void cancelWaitingDialog() {
		super.cancelWaitingDialog();
		enableReadMoreButtons();
	}

	@Override
	public void createProgressDialog(String title, String msg, boolean isOpa) {
		disableReadMoreButtons();
	}

	/**
	 * Runs on every resume, so each return to this screen refreshes the button text and calls
	 * startAvDbUpdate again.
	 */
	public void refreshAll() {
		refreshUpdateButton();
		startAvDbUpdate();
	}

	@Override
	public void refreshOnUpdate() {
		enableReadMoreButtons();
		refreshUpdateButton();
	}

	@Override
	public void refreshNewsPanel() {
		refreshViews();
	}

	@Override
	public void listenerCustomDialogButtonCancel() {
		enableReadMoreButtons();
		refreshUpdateButton();
	}

	@Override
	protected void onClickNaviUp() {
		SpfSettings.putInt(mContext,
				NQSPFManager.EnumJallaRen.virusforecast_update_num, 0);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.scan_virus_securitynews_main);

		requestQueue = Volley.newRequestQueue(mContext);

		((TextView) findViewById(R.id.activity_name))
				.setText(R.string.securitynews_security);

		updateButtonText = (TextView) findViewById(R.id.update_avlib_btn_txt);

		((ProgressBar) findViewById(R.id.progress_bar))
				.setVisibility(View.GONE);

		threadView = findViewById(R.id.thread);
		threadView.setOnClickListener(threadClickListener);
		countText = (TextView) findViewById(R.id.txt);

		updateLayout = (LinearLayout) findViewById(R.id.update_avlib);
		// The update layout is shown only while the database needs an update. Later refreshes
		// change only its text.
		if (ScanCommon.isAvDbNeedUpdate(mContext)) {
			updateLayout.setVisibility(View.VISIBLE);
			updateButtonText.setText(R.string.scan_text_avlib_update);
		} else {
			updateLayout.setVisibility(View.GONE);
		}

		updateLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each click restarts the progress display at the first stage.
				updateStage = 0;
				// A click during an update cancels it. After a finished update, the click starts
				// ScanActivity with scanType 1 and closes this screen. Otherwise it locks the
				// links, reports the event and starts the update.
				if (updating2) {
					refreshViews();
					updateButtonText.setText(R.string.scan_text_avlib_update);
					Toast.makeText(mContext,
							R.string.scan_update_av_db_cancel,
							Toast.LENGTH_LONG).show();
				} else if (dbUpdated) {
					Intent intent = new Intent();
					intent.setClass(mContext, ScanActivity.class);
					intent.putExtra("scanType", 1);
					startActivity(intent);
					finish();
				} else {
					disableReadMoreButtons();
					EventReporter.reportEvent(mContext,
							ResultCodes.SECURITY_NEWS_AVDB_UPDATE);
					EventReporter.reportCode(mContext, "62013");
					startUpdate();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		// Back during an update cancels the processor and keeps the forecast count; Back at other
		// times clears that count. Both cases then reach the base class.
		if (updating2 && keyCode == KeyEvent.KEYCODE_BACK)
			cancelProcessor();
		else if (keyCode == KeyEvent.KEYCODE_BACK)
			SpfSettings.putInt(mContext,
					NQSPFManager.EnumJallaRen.virusforecast_update_num, 0);
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onNetConnectFail(int resultCode) {
		super.onNetConnectFail(resultCode);
		enableReadMoreButtons();
		refreshUpdateButton();
	}

	@Override
	public void onNetConnectFinished(String json) {
		enableReadMoreButtons();
	}

	@Override
	protected void onNewIntent(android.content.Intent intent) {
		// A new intent clears the update flag and sets dbUpdated, so the next click on the update
		// layout opens ScanActivity.
		enableReadMoreButtons();
		updating2 = false;
		dbUpdated = true;
		refreshUpdateButton();
		super.onNewIntent(intent);
	}

	@Override
	public void onResume() {
		super.onResume();

		final int[] newsRelatId = new int[] { R.id.include1, R.id.include2,
				R.id.include3 };
		// News is reloaded on every resume. Each item is bound to its slot and the empty slots
		// are hidden; a null list leaves the layout unchanged.
		newsList = NewsRepository.loadNews(mContext, true);
		if (newsList != null) {
			for (int i = 0; i < newsList.size(); i++) {
				bindNewsItem(newsRelatId[i], newsList.get(i));
			}
			hideNewsItems(newsList.size());
		}

		// The untreated-events bar appears only when scan results exist, and it shows their total
		// count.
		if (CommonMethod.hasAnyResult(mContext)) {
			threadView.setVisibility(View.VISIBLE);
			countText.setText(getResources().getString(
					R.string.scan_untreated_events,
					CommonMethod.getTotalCount(mContext)));
		} else {
			threadView.setVisibility(View.GONE);
		}
		refreshAll();
	}

	@Override
	protected void onStop() {
		// Clearing the news count here keeps the new icons off at the next bind, unless the count
		// is stored again.
		SpfSettings.putInt(mContext,
				NQSPFManager.EnumJallaRen.securitynews_update_num, 0);
		super.onStop();
	}

	@Override
	public void refreshOnResult() {
		enableReadMoreButtons();
		refreshUpdateButton();

	}

	@Override
	public void refreshOnStart() {
		enableReadMoreButtons();
		refreshUpdateButton();

	}

	@Override
	public void updateAvDbError() {
		enableReadMoreButtons();

	}

	@Override
	public void updateAvDbSuccess() {
		dbUpdated = true;
		updateButtonText.setText(R.string.scan_virusforecast_scanning);
		enableReadMoreButtons();
		Toast.makeText(mContext, R.string.more_virus_db_unexpried_success,
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void updateProgress(long progress, long max, int stage) {
		// A zero or negative max becomes 1, so the division below cannot divide by zero.
		if (max <= 0)
			max = 1;
		// Trace with max 100: progress 40 in stage 0 gives ratio 40 and shows 20. Reaching 100
		// moves to stage 1 and shows 50. Progress 30 in that stage shows 15 + 50 = 65. Reaching
		// 100 again moves to stage 2 and shows 100.
		final int ratio = (int) ((100 * progress) / max);

		if (ratio >= 100) {
			// The stage stops at 2, so later reports of 100 percent keep showing 100.
			if (updateStage <= 1)
				updateStage++;
		}

		// the update runs in two stages, each filling half of the shown percentage
		int v = 0;
		switch (updateStage) {
		case 1:
			v = ratio == 100 ? ratio / 2 : (ratio / 2) + 50;
			break;
		case 2:
			v = 100;
			break;
		default:
			v = ratio / 2;
		}
		updateButtonText.setText(getString(R.string.scan_update_avdb_cancel, v));

	}

}
