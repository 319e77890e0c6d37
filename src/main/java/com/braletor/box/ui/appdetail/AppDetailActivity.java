/*
 * Shows the detail page for one app item and the download, install, open or update actions that
 * fit its current state. The activity reads a DetailRequest from the launching intent, fills its
 * views from the request's DownloadConfig, and starts background loaders and network requests.
 * HTTP results come back through the HttpCallback methods, where a good response is decoded,
 * parsed into a new config and request, and reported to messageHandler with code 0; every failure
 * path sends code 3. Which of five button grids is visible follows a numeric button state, set by
 * checkDownloadState from installed packages and the rows of the download content provider.
 * updateButtons redraws the grids from that state on resume and after user actions.
 */
package com.braletor.box.ui.appdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.braletor.box.data.Info;
import com.braletor.box.data.ResourceStore;
import com.braletor.box.download.DownloadService;
import com.braletor.box.http.HttpCallback;
import com.braletor.box.http.ResourceLoader;
import com.braletor.box.library.download.DownloadContract;
import com.braletor.box.library.download.PlDownlodProvider;
import com.braletor.box.model.DetailRequest;
import com.braletor.box.model.DownloadConfig;
import com.braletor.box.model.DownloadInfo;
import com.braletor.box.request.Requester;
import com.braletor.box.request.UpdateChecker;
import com.braletor.box.request.parser.DetailXmlParser;
import com.braletor.box.request.parser.XmlParser;
import com.braletor.box.ui.PackageChecker;
import com.braletor.box.util.DownloadInit;
import com.braletor.box.util.NetworkUtils;
import com.braletor.box.util.PrefKeys;
import com.braletor.box.util.ResourceIds;
import com.braletor.box.util.ResponseDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * Acts as the click listener for the fold button and all five grids, as the HTTP callback, and as
 * the download state listener for the progress view.
 */
public class AppDetailActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, HttpCallback, DownloadStateListener {
	/**
	 * Built in loadIntentData with the server URL from PrefKeys and this activity as its callback.
	 */
	ResourceLoader resourceLoader;
	/**
	 * Read from the "MISAM" preference in onCreate. When true, onItemClick serves only the
	 * open-soft and cancel grids, and the cancel grid's first button runs an update check instead
	 * of starting a download.
	 */
	private boolean misamEnabled = false;
	/**
	 * Assigned in onCreate before bindViews and setupGrids, because both resolve resource ids
	 * through it.
	 */
	Context activityContext;

	ImageView softLogoView;

	/**
	 * Non-null only when setupGallery found images; onDestroy releases it.
	 */
	private GalleryAdapter galleryAdapter = null;

	Requester requester;

	RelativeLayout progressLayout = null;

	/**
	 * 0 means the introduction is collapsed to 5 lines, 1 means expanded to 500; toggleIntro flips
	 * it.
	 */
	private int introState = 0;

	TextView foldButton = null;

	private TextView updateTimeView = null;

	private TextView softNameView = null;
	private TextView isFreeView = null;
	private TextView downloadCountView = null;
	private TextView softSizeView = null;

	/**
	 * Both label strings are loaded in bindViews and swapped onto foldButton by toggleIntro.
	 */
	private String foldText = null;
	private String openText = null;

	// 图片
	Bitmap logoBitmap = null;

	TextView introView = null;

	private RelativeLayout detailImageLayout = null;

	/**
	 * Replaced in several places: from the request in showDetail and reloadDetail, and with a
	 * freshly parsed config in onResponse.
	 */
	DownloadConfig config = null;
	private DetailRequest request = null;
	private com.braletor.box.ui.appdetail.AdGallery gallery = null;
	/**
	 * Wraps each string in a one-entry map under "itemText", so the layout shows one button per
	 * string; an empty array gives an empty grid.
	 */
	public static SimpleAdapter createAdapter(Activity activity,
			String[] strings) {
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < strings.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("itemText", strings[i]);
			data.add(map);
		}
		return new SimpleAdapter(activity, data, ResourceIds.getId(activity, "layout",
				"plix_app_itembutton"), new String[] { "itemText" },
				new int[] { ResourceIds.getId(activity, "id", "plix_item_text") });

	}

	/**
	 * Computes the button state for a config: 3 if its package is installed, otherwise 0 unless a
	 * download row matches. A matching row attaches a DownloadInfo and sets 1 or 2.
	 */
	public static void checkDownloadState(Context context,
			DownloadConfig config) {
		String pkgName = config.getPackageName();
		// Without a package name in the config, it is looked up from the stored item with the same
		// item id.
		if (pkgName == null) {
			ResourceStore rs = new ResourceStore(context);
			pkgName = rs.findById(config.getItemId()).getPackageName();
		}
		if (PackageChecker.isInstalled(context, pkgName)) {
			config.setButtonState(3);
			return;
		}
		// Stays 0 if the cursor is null, empty, or has no row whose uri equals this config's
		// download URL.
		config.setButtonState(0);
		// No selection is passed, so every download row is read and matched by URL in the loop
		// below.
		Cursor c = context.getContentResolver().query(DownloadContract.CONTENT_URI,
				PlDownlodProvider.allColumns, null, null, null);

		if (c != null) {
			if (c.moveToFirst()) {
				do {
					long contentLength = c.getLong(c
							.getColumnIndex("total_bytes"));
					long currentDownload = c.getLong(c
							.getColumnIndex("current_bytes"));
					String localFilePath = c.getString(c
							.getColumnIndex("store_path"));
					String name = c.getString(c
							.getColumnIndex("title"));
					c.getString(c.getColumnIndex("filename_hint"));
					String softId = c.getString(c
							.getColumnIndex("item_id"));
					String url = c.getString(c
							.getColumnIndex("uri"));
					int status = c
							.getInt(c
									.getColumnIndex("current_status"));
					// Only the first row with an equal URL is used; each branch below breaks out
					// of the loop.
					if (config.getDownloadUrl(null, context).equals(url)) {
						DownloadInfo task = new DownloadInfo();
						task.setPath(localFilePath);
						task.setTotalBytes(contentLength);
						task.setCurrentBytes(currentDownload);
						task.setUrl(url);
						task.setItemId(softId);
						task.setTitle(name);
						task.setStatus(status);

						config.setDownloadInfo(task);

						// A total of 0 means the size is not known yet, so the item still counts
						// as downloading. For example, total 5000 with 3000 done gives state 1,
						// and 5000 of 5000 gives state 2.
						if (contentLength == 0) {
							config.setButtonState(1);
							break ;
						}

						if (contentLength != currentDownload) {
							config.setButtonState(1);
							break ;
						}

						if (contentLength == currentDownload)
							config.setButtonState(2);
						break;
					}
				} while (c.moveToNext());
			}
			// Reached after every break as well, since break leaves only the do-while loop.
			c.close();
		}
	}

	/**
	 * Sends postString as a POST body and reads the whole response, printing and swallowing any
	 * exception. A null postString returns before any connection is made. It does blocking network
	 * I/O, so Android requires it to run off the main thread.
	 */
	public static void postRequest(Context context, String postString,
			String urlString) {
		if (postString == null) {
			return;
		}
		HttpURLConnection hc = null;
		try {
			byte[] jstr = postString.getBytes("UTF-8");

			URL url = new URL(urlString);

			// A proxy from NetworkUtils is used when one is configured; otherwise the connection
			// is direct.
			Proxy proxy = NetworkUtils.getProxy(context);
			if (proxy != null) {
				hc = (HttpURLConnection) url.openConnection(proxy);
			} else {
				hc = (HttpURLConnection) url.openConnection();
			}

			hc.setDoOutput(true);
			hc.setRequestMethod("POST");
			hc.setConnectTimeout(30000);

			OutputStream out = hc.getOutputStream();

			// The body is packed, then encoded. onResponse undoes this in reverse order, decoding
			// first and then unpacking.
			out.write(ResponseDecoder.encode(ResponseDecoder.pack(jstr)));

			out.flush();

			out.close();

			hc.connect();

			final int BUFFER_SIZE = 1024;

			byte[] inBuffer = new byte[BUFFER_SIZE];
			final ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();
			InputStream is = hc.getInputStream();
			int numRead;

			while ((numRead = is.read(inBuffer)) != -1)
				outBuffer.write(inBuffer, 0, numRead);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (hc != null) {
				// Runs on both success and failure, so the connection is always released once it
				// has been opened.
				hc.disconnect();
			}
		}
	}

	/**
	 * Position 0 shows the download progress view; position 1 launches the installed package.
	 */
	private void onUpdateAction(int position) {
		switch (position) {
		case 0:
			progressView.show2();
			break;
		case 1:
			PackageChecker.launch(config.getPackageName(), this);
			break;
		default:
			break;
		}

	}

	/**
	 * Must run after setContentView, because every lookup searches the inflated layout by resource
	 * name.
	 */
	private void bindViews() {

		softNameView = (TextView) this.findViewById(ResourceIds.getId(activityContext,
				"id", "plix_softname"));
		isFreeView = (TextView) this.findViewById(ResourceIds.getId(activityContext, "id",
				"plix_isfree"));
		softLogoView = (ImageView) this.findViewById(ResourceIds.getId(activityContext,
				"id", "plix_softlogo"));
		downloadCountView = (TextView) this.findViewById(ResourceIds.getId(activityContext,
				"id", "plix_downloadcount"));
		softSizeView = (TextView) this.findViewById(ResourceIds.getId(activityContext,
				"id", "plix_softsize"));
		introView = (TextView) this.findViewById(ResourceIds.getId(activityContext, "id",
				"plix_introductiontext"));
		gallery = (com.braletor.box.ui.appdetail.AdGallery) this.findViewById(ResourceIds.getId(
				activityContext, "id", "plix_detailimagegallery"));
		detailImageLayout = (RelativeLayout) this.findViewById(ResourceIds.getId(
				activityContext, "id", "plix_detailimage"));
		foldButton = (TextView) this.findViewById(ResourceIds.getId(activityContext, "id",
				"plix_soft_introduction_fold"));
		// Clicks are routed to onClick, which checks the view id before toggling the introduction.
		foldButton.setOnClickListener(this);
		foldText = this.getResources().getString(
				ResourceIds.getId(activityContext, "string",
						"plix_soft_introduction_fold"));
		openText = this.getResources().getString(
				ResourceIds.getId(activityContext, "string",
						"plix_soft_introduction_open"));
		updateTimeView = (TextView) this.findViewById(ResourceIds.getId(activityContext,
				"id", "plix_updatetime"));
		progressLayout = (RelativeLayout) this.findViewById(ResourceIds.getId(activityContext,
				"id", "plix_progressid"));
		loadingLayout = (RelativeLayout) this.findViewById(ResourceIds.getId(activityContext, "id", "plix_loadingpart"));

	}

	/**
	 * 点击已下载按钮
	 * 
	 * @param position
	 */

	private void onDownloadedAction(int position) {
		// Loads the matching download record first if none is attached, so the actions below can
		// use its path.
		if (config.getDownloadInfo() == null) {
			checkDownloadState(this, config);
		}

		switch (position) {
		case 0:
			if (!DownloadInit.isSdCardAvailable()) {
				Toast.makeText(getApplicationContext(), getString(ResourceIds.getId(this, "string",
						"plix_list_item_no_sd")), Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (config.getDownloadInfo() != null) {
					// Re-reads the record so the install attempt uses the latest stored path.
					checkDownloadState(this, config);

					// When the file is gone, the user is told it is damaged, and the provider row,
					// any leftover file and the in-memory record are all cleared.
					if (!installIfExists(this, config.getDownloadInfo().getPath())) {
						Toast.makeText(getApplicationContext(), getString(ResourceIds.getId(this, "string",
								"plix_list_item_file_isdestroyed")), 0).show();

						getContentResolver().delete(DownloadContract.CONTENT_URI, "uri=?",
								new String[] { config.getDownloadUrl(null, this) });
						DownloadInit.deleteFile(config.getDownloadInfo().getPath());

						config.resetDownloadInfo();
					}

				}
			}
			break;
		case 1:
			getContentResolver().delete(DownloadContract.CONTENT_URI, "uri=?",
					new String[] { config.getDownloadUrl(null, this) });
			// 删除文件
			DownloadInit.deleteFile(config.getDownloadInfo().getPath());
			config.resetDownloadInfo();
			Toast.makeText(getApplicationContext(), getString(ResourceIds.getId(this, "string",
					"plix_list_item_file_isdeleted")), 0).show();

			break;
		default:
			break;
		}

		// Recomputes the state from the provider, so the grids reflect any deletion made above.
		this.updateButtons();
	}

	/**
	 * Returns true as soon as the file exists, even if starting the installer then throws, because
	 * succ is set first and the exception is caught. A null path makes the File constructor throw,
	 * which is caught, so the result is false.
	 */
	public static boolean installIfExists(Context context, String filePath) {
		boolean succ = false;

		try {
			File file = new File(filePath);
			if (file.exists()) {
				succ = true;
				installApk(file, context);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return succ;
	}

	/**
	 * Opens the file with the APK MIME type, which brings up the system package installer.
	 */
	public static void installApk(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Bound to the thread that creates the activity. It is passed to GalleryAdapter and used by
	 * onCancel to post the button reset.
	 */
	Handler uiHandler = new Handler();

	/**
	 * Must run after bindViews, since it touches foldButton, progressLayout and the text views.
	 */
	private void loadIntentData() {
		Intent intent = this.getIntent();
		request = (DetailRequest) intent
				.getSerializableExtra("appdetail");
		// The config from the intent supplies the item id for the request below and the name and
		// size shown until full details arrive.
		config = request.getConfig();
		foldButton.setVisibility(View.GONE);
		resourceLoader = new ResourceLoader(this, PrefKeys.getServerUrl(), this);
		requester = new Requester(this);
		requester.request(config.getItemId());

		// StartupTask runs on its own thread, separate from the UI thread.
		new Thread(new StartupTask(this))
				.start();

		try {
			// For type 1, only the name and size are shown now and the image loader starts. Other
			// types render the full detail straight away.
			if (request.getType() == 1) {
				if (config != null) {
					imageThread.start();
				}
				progressLayout.setVisibility(View.VISIBLE);

				if (config == null) {
					this.showDetail();
				} else {
					this.softNameView.setText(this.config.getName());
					this.softSizeView.setText(this.config.getSize());
				}

			} else {
				this.showDetail();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击打开其他按钮
	 * 
	 * @param position
	 */
	private void onOpenOtherAction(int position) {
		switch (position) {
		case 0:

			break;
		default:
			break;
		}

	}

	/**
	 * Each Thread object can be started only once, so showDetail and reloadDetail together can
	 * start contentThread just once per activity. A second start throws
	 * IllegalThreadStateException.
	 */
	private void showDetail() {
		this.config = request.getConfig();
		progressLayout.setVisibility(View.VISIBLE);
		this.softNameView.setText(this.config.getName());
		this.softSizeView.setText(this.config.getSize());
		if (this.config.getDescription() != null) {
			// With no description, introSpanned keeps its previous value, which is null until one
			// has been set.
			this.introSpanned = Html.fromHtml(this.config.getDescription());
		}

		// LinkMovementMethod makes links in the HTML description clickable.
		introView.setMovementMethod(LinkMovementMethod.getInstance());
		introView.setText(this.introSpanned);

		this.updateTimeView.setText(this.config.getUpdateTime());
		downloadCountView.setText(this.config.getDownloadCount());
		isFreeView.setText(this.config.getPriceText());

		contentThread.start();
	}

	/**
	 * 点击已打开按钮
	 * 
	 * @param position
	 */
	private void onOpenSoftAction(int position) {
		switch (position) {
		case 0:
			PackageChecker.launch(config.getPackageName(), this);
			break;
		case 1:
			PackageChecker.uninstall(config.getPackageName(), this);
			break;
		default:
			break;
		}

	}

	/**
	 * Keeps the package name already resolved across the swap to the request's config, which may
	 * not carry one. Exceptions, including a second start of contentThread, are printed and
	 * ignored.
	 */
	final void reloadDetail() {
		try {
			String pkgName = this.config.getPackageName();
			this.config = request.getConfig();
			this.config.setPackageName(pkgName);
			
			if (this.config.getDescription() != null) {
				this.introSpanned = Html.fromHtml(this.config.getDescription());
			}

			introView.setMovementMethod(LinkMovementMethod.getInstance());
			introView.setText(this.introSpanned);

			this.updateTimeView.setText(this.config.getUpdateTime());
			downloadCountView.setText(this.config.getDownloadCount());
			isFreeView.setText(this.config.getPriceText());
			contentThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The image area is shown only when the request has images; otherwise it is removed from the
	 * layout.
	 */
	final void setupGallery() {
		if (request.getImages() != null) {
			detailImageLayout.setVisibility(View.VISIBLE);
			galleryAdapter = new GalleryAdapter(this, request.getImages(),
					uiHandler);
			gallery.setAdapter(galleryAdapter);
		} else {
			detailImageLayout.setVisibility(View.GONE);
		}

	}

	private void toggleIntro() {
		if (introState == 0) {
			// 500 lines acts as no practical limit, so the whole description shows; collapsing
			// returns it to 5 lines.
			introView.setMaxLines(500);
			foldButton.setText(openText);
			introState = 1;
		} else {
			introView.setMaxLines(5);
			foldButton.setText(foldText);
			introState = 0;
		}
	}

	/**
	 * Created along with the activity. It is started later by showDetail or reloadDetail.
	 */
	Thread contentThread = new Thread(new ContentLoader(this));
	/**
	 * Receives message 0 after a successful parse and message 3 on any network or parse failure.
	 */
	Handler messageHandler = new DetailHandler(this);

	private Spanned introSpanned = null;

	/**
	 * Started only in the type 1 path of loadIntentData.
	 */
	private Thread imageThread = new Thread(new ImageLoader(this));

	RelativeLayout loadingLayout = null;

	/**
	 * Every grid shares this activity as its item click listener, and onItemClick tells them apart
	 * by comparing the parent view.
	 */
	private void setupGrids() {
		updateGrid = (GridView) findViewById(ResourceIds.getId(activityContext, "id", "plix_update"));
		String[] updateButton = getResources().getStringArray(
				ResourceIds.getId(activityContext, "array", "plix_buttons_update"));
		updateGrid.setAdapter(createAdapter(this, updateButton));
		updateGrid.setOnItemClickListener(this);

		cancelGrid = (GridView) findViewById(ResourceIds.getId(activityContext, "id",
				"plix_download_cancel"));
		String[] downloadButton = getResources().getStringArray(
				ResourceIds.getId(activityContext, "array", "plix_buttons_download"));
		cancelGrid.setAdapter(createAdapter(this, downloadButton));
		cancelGrid.setOnItemClickListener(this);

		installGrid = (GridView) findViewById(ResourceIds.getId(activityContext, "id",
				"plix_install_soft"));
		String[] downloadedSoftButton = getResources()
				.getStringArray(
						ResourceIds.getId(activityContext, "array",
								"plix_buttons_downloaded_soft"));
		installGrid.setAdapter(createAdapter(this, downloadedSoftButton));
		installGrid.setOnItemClickListener(this);

		openOtherGrid = (GridView) findViewById(ResourceIds.getId(activityContext, "id",
				"plix_open_other"));
		String[] downloadedOtherButton = getResources()
				.getStringArray(
						ResourceIds.getId(activityContext, "array",
								"plix_buttons_downloaded_other"));
		openOtherGrid.setAdapter(createAdapter(this, downloadedOtherButton));
		openOtherGrid.setOnItemClickListener(this);

		openSoftGrid = (GridView) findViewById(ResourceIds.getId(activityContext, "id",
				"plix_open_soft"));
		String[] openSoftButton = getResources().getStringArray(
				ResourceIds.getId(activityContext, "array", "plix_buttons_installed"));
		openSoftGrid.setAdapter(createAdapter(this, openSoftButton));
		openSoftGrid.setOnItemClickListener(this);

	}

	/**
	 * updateButtons and the download listener methods set these grids' visibility from the button
	 * state.
	 */
	GridView cancelGrid = null;
	GridView installGrid = null;
	GridView updateGrid = null;
	GridView openOtherGrid = null;
	GridView openSoftGrid = null;

	/**
	 * Built in onCreate after loadIntentData, because it needs the config's download URL. finish,
	 * onPause and onResume register and unregister its receiver.
	 */
	DownloadProgressView progressView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The order below matters: views are bound before intent data is applied, and the config
		// must exist before progressView is built.
		this.setContentView(ResourceIds.getId(this, "layout", "plix_appdetail"));
		activityContext = this;
		bindViews();
		this.loadIntentData();
		
		progressView = new DownloadProgressView(this, config
				.getDownloadUrl(null, this), this, config);

		this.setupGrids();

		misamEnabled = DownloadInit.getBoolean(activityContext, "MISAM", false);
		loadingLayout.setVisibility(View.VISIBLE);
		this.setupGallery();

		// For type 1, another request for the item id is made through DebugFlags. Other types hide
		// the progress layout and set up the gallery again.
		if (request.getType() == 1) {
			DebugFlags.getInstance().request(config.getItemId(), 0, this, this);
		} else {
			progressLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			this.setupGallery();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Hides the gallery before releasing its adapter. Errors, including one from
			// super.onDestroy, are printed and ignored.
			if (galleryAdapter != null && gallery != null) {
				gallery.setVisibility(View.GONE);
				galleryAdapter.release();
			}
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// In this mode, the cancel grid's first button starts an update check on a separate
			// thread, and its second button closes the page.
			if (misamEnabled) {
				if (parent.equals(openSoftGrid)) {
					onOpenSoftAction(position);
				} else if (parent.equals(cancelGrid)) {
					switch (position) {
					case 0:
						try {
							Context context = view.getContext();
							final UpdateChecker updateChecker = new UpdateChecker(
									view.getContext(), this.config.getItemId());
							new UpdateCheckThread(this,
									context, updateChecker).start();

						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 1:
						this.finish();
						break;

					default:
						break;
					}

				}

			} else {
				if (parent.equals(updateGrid)) {
					onUpdateAction(position);
				} else if (parent.equals(openOtherGrid)) {
					onOpenOtherAction(position);
				} else if (parent.equals(installGrid)) {
					onDownloadedAction(position);
				} else if (parent.equals(openSoftGrid)) {
					onOpenSoftAction(position);
				} else if (parent.equals(cancelGrid)) {
					switch (position) {
					case 0:
						if (!DownloadInit.isSdCardAvailable()) {
							Toast.makeText(
									this,
									getString(ResourceIds.getId(this, "string",
											"plix_list_item_no_sd")),
									Toast.LENGTH_SHORT).show();
						} else {
							// Queues a download with URL, save directory, item id and name through
							// DownloadService.
							Info downloadTask = new Info();

							downloadTask.url = this.config.getDownloadUrl(null, this);

							downloadTask.saveDir = DownloadService.DOWNLOAD_DIR;
							downloadTask.itemId = this.config.getItemId();
							downloadTask.name = this.config.getName();

							DownloadService.insertTask(this, downloadTask);

							// 没有下载信息，重新下
							DownloadInfo downloadInfo = config.getDownloadInfo();

							// With no existing record, a new one is built from the same task
							// fields so the progress view has something to track.
							if (downloadInfo == null) {
								downloadInfo = new DownloadInfo();
								downloadInfo.setUrl(downloadTask.url);
								downloadInfo.setTitle(downloadTask.name);
								downloadInfo.setItemId(downloadTask.itemId);
								config.setDownloadInfo(downloadInfo);
							}
							// Sets the total to 0, the value checkDownloadState treats as still
							// downloading, and applies status 192 to the record.
							downloadInfo.setTotalBytes(0);
							downloadInfo
									.setStatus(192);
							// Hides the action grids so the progress view takes their place.
							cancelGrid.setVisibility(View.GONE);
							updateGrid.setVisibility(View.GONE);
							installGrid.setVisibility(View.GONE);
							openSoftGrid.setVisibility(View.GONE);
							// 更新按钮
							progressView.setTask(downloadInfo);
						}
						break;
					case 1:
						this.finish();
						break;

					default:
						break;
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 取消下载，清除缓存和下载记录
	 */
	@Override
	public void onCancel() {

		// The download URL is the key for the provider row and is also sent in the broadcast
		// below.
		String url = config.getDownloadUrl(null, this);

		// 删除下载记录
		if (this.getContentResolver().delete(DownloadContract.CONTENT_URI, "uri=?",
				new String[] { url }) < 1)
			this.getContentResolver().delete(DownloadContract.CONTENT_URI,
					"item_id=?", new String[] { config.getItemId() });

		// 更新UI
		Intent intent = new Intent("Plugin.DownloadService.ACTION_UPDATE_UI");

		// Broadcasts status 490 with the URL and display name, so receivers of this action can
		// update their own views for the item.
		intent.putExtra("Plugin.Task.status",
				490);
		intent.putExtra("Plugin.Task.Url", url);
		intent.putExtra("Plugin.Task.nameForUi", config.getName());

		this.sendBroadcast(intent);
		// 删除已下载apk
		if (config.getDownloadInfo() != null) {
			// The downloaded file is deleted only when a record with a non-null path is attached.
			String path = config.getDownloadInfo().getPath();
			if (path != null)
				DownloadInit.deleteFile(path);
		}

		// 更新按钮

		this.config.clearDownloadInfo();

		// Posted through uiHandler so the reset runs on that handler's thread rather than the
		// caller's.
		Runnable r = new ButtonResetTask(this);
		uiHandler.post(r);

	}

	/**
	 * 安装按钮
	 */
	@Override
	public void onDownloaded() {
		// Marks the item as downloaded (state 2) and leaves only the install grid visible.
		this.progressView.hide();
		this.config.setButtonState(2);
		cancelGrid.setVisibility(View.GONE);
		this.progressView.hide();
		this.openSoftGrid.setVisibility(View.GONE);
		this.updateGrid.setVisibility(View.GONE);
		this.openOtherGrid.setVisibility(View.GONE);
		this.installGrid.setVisibility(View.VISIBLE);
	}

	/**
	 * 下载按钮
	 */
	@Override
	public void onDownloading() {
		// Shows the progress view and hides the grids that would offer other actions.
		this.progressView.show2();
		this.installGrid.setVisibility(View.GONE);
		this.cancelGrid.setVisibility(View.GONE);
		openOtherGrid.setVisibility(View.GONE);
		this.updateGrid.setVisibility(View.GONE);

	}

	/**
	 * Recomputes the state before reading it. Since checkDownloadState sets only 0 to 3, those are
	 * the values seen here.
	 */
	private synchronized void updateButtons() {
		checkDownloadState(this, config);
		int currentButton =config.getButtonState();

		// Refreshes the progress view with the current record before the visibility switch below.
		if (progressView != null && config.getDownloadInfo() != null) {
			progressView.update2((Object) config.getDownloadInfo());
		}

		switch (currentButton) {
		// 初始化 下载按钮可用
		case 0:

			cancelGrid.setVisibility(View.VISIBLE);

			updateGrid.setVisibility(View.GONE);
			installGrid.setVisibility(View.GONE);
			openSoftGrid.setVisibility(View.GONE);
			openOtherGrid.setVisibility(View.GONE);
			progressView.hide();
			break;
		// 正在下载按钮只显示一个正在下载按钮
		case 1:

			cancelGrid.setVisibility(View.GONE);
			progressView.show2();
			updateGrid.setVisibility(View.GONE);
			installGrid.setVisibility(View.GONE);
			openSoftGrid.setVisibility(View.GONE);
			break;
		// 下载完成按钮可用
		case 2:

			cancelGrid.setVisibility(View.GONE);
			progressView.hide();
			openSoftGrid.setVisibility(View.GONE);
			updateGrid.setVisibility(View.GONE);
			openOtherGrid.setVisibility(View.GONE);
			installGrid.setVisibility(View.VISIBLE);
			break;
		// 打开按钮
		case 3:

			cancelGrid.setVisibility(View.GONE);
			progressView.hide();
			openSoftGrid.setVisibility(View.VISIBLE);
			installGrid.setVisibility(View.GONE);
			updateGrid.setVisibility(View.GONE);
			break;
		// 更新按钮
		case 4:

			cancelGrid.setVisibility(View.GONE);
			installGrid.setVisibility(View.GONE);
			openSoftGrid.setVisibility(View.GONE);
			updateGrid.setVisibility(View.VISIBLE);
			break;
		case 5:

			this.cancelGrid.setVisibility(View.GONE);
			this.openSoftGrid.setVisibility(View.GONE);
			this.installGrid.setVisibility(View.VISIBLE);
			this.updateGrid.setVisibility(View.GONE);
			break;
		case 6:

			this.cancelGrid.setVisibility(View.GONE);
			this.openOtherGrid.setVisibility(View.VISIBLE);
			this.installGrid.setVisibility(View.GONE);
			this.updateGrid.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * The progress view's receiver is unregistered after the activity is told to finish.
	 */
	@Override
	public void finish() {
		super.finish();
		progressView.unregisterReceiver();
	}

	@Override
	public void onPause() {
		super.onPause();
		progressView.unregisterReceiver();
	}

	/**
	 * Redraws the buttons from the provider before listening again, so changes made while paused
	 * are shown.
	 */
	@Override
	public void onResume() {
		super.onResume();
		updateButtons();
		progressView.registerReceiver();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, the config is released before the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (config != null)
				config.release();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onError(Exception e) {
		// Every failure callback maps to message 3, so the handler handles network errors, HTTP
		// errors and failures the same way.
		this.messageHandler.sendEmptyMessage(3);
	}

	@Override
	public void onResponse(int statusCode, byte[] response) {

		// Only status 200 is parsed; any other status is reported as a failure.
		if (200 == statusCode)
			try {
				Element root = XmlParser
						.parse(ResponseDecoder.unpack(ResponseDecoder.decode(response)));
				DetailXmlParser detailXmlParser = new DetailXmlParser(
						root);
				// The new config gets its download state worked out before message 0 is sent, so
				// the handler sees an up-to-date button state.
				this.config = detailXmlParser.getConfig();
				AppDetailActivity.checkDownloadState(this, this.config);
				this.request = detailXmlParser.getRequest();
				this.messageHandler.sendEmptyMessage(0);
			} catch (Exception ex) {
				this.messageHandler.sendEmptyMessage(3);
			}
		else {
			this.messageHandler.sendEmptyMessage(3);
		}
	}

	@Override
	public void onFailure(int statusCode) {
		this.messageHandler.sendEmptyMessage(3);
	}

	@Override
	public void onHttpError(int statusCode) {
		this.messageHandler.sendEmptyMessage(3);
	}

	@Override
	public void onClick(View view) {
		// The fold button's id is resolved by name each time and compared with the clicked view.
		if (ResourceIds.getId(this.activityContext, "id", "plix_soft_introduction_fold") == view
				.getId()) {
			this.toggleIntro();
		}
	}
}
