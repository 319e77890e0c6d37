/*
 * Runs a camera QR/barcode scanning screen. onCreate lays out the preview, viewfinder, hint and
 * status views, or hands off to the splash activity in the standalone edition. onResume takes a
 * bright-screen wake lock, arms a five-minute auto-close timer and opens the camera, either at
 * once or when the preview surface is created. initCamera also builds the CaptureActivityHandler
 * that drives decoding, and decoded text comes back through handleDecode. onPause undoes all of
 * it: the timer, the wake lock, the decode handler and the camera driver. ViewfinderView calls
 * adjustOverlay while drawing to place the overlay layout below the framing rectangle.
 */
package com.melrelix.antivirus20.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.jallaren.antivirus.AntiVirusSplash;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.AppInfoUtil;
import com.jallaren.antivirus.dimensionalcode.QRScanResultActivity;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.util.ConfigReader;
import com.jallaren.antivirus.util.PrefStorage;
import com.jallaren.antivirus.util.StatLogger;
import com.jallaren.antivirus.util.SettingsManager;
import com.jallaren.antivirus.util.PrefKey;
import com.jallaren.antivirus.util.PrefKeys4;
import com.melrelix.antivirus20.camera.CameraManager;
import com.melrelix.insurance.qrscan.decoding.CaptureActivityHandler;
import com.melrelix.antivirus20.view.ViewfinderView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Vector;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    /** 1秒 */
    private static final int OneSecond = 1000;
    /** 5分钟 */
    private static final int FiveMinutes = 5 * 60 * OneSecond;

    /**
     * Built in initCamera only when null, and nulled in onPause after quitSynchronously, so each
     * camera open gets a fresh handler and getHandler returns null while paused.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True while the preview surface exists. It lets onResume open the camera at once on a return
     * visit, and stops surfaceCreated from opening it a second time.
     */
    private boolean hasSurface;
    /**
     * Both values go to the CaptureActivityHandler constructor in initCamera; onResume sets them
     * to null after its camera setup step.
     */
    private Vector decodeFormats;
    private String characterSet;

    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private TimeoutHandler timeoutHandler;

    private SurfaceView surfaceView;
    private TextView statusView;
    private Context appContext;
    /**
     * Comes from the "type" intent extra and defaults to 0. A value of 1 hides the result layout
     * and makes handleDecode store the text and finish instead of opening the result screen.
     */
    private int scanType;
    private View resultView;
    private ImageView imageView;
    private TextView hintView;

	private final int largeScreenTopOffset = 55; // 大屏幕页顶部偏移量
	private final int defaultTopOffset = 32; // 普通屏幕页顶部偏移量
	private final int smallScreenTopOffset = 15; // 小屏幕页顶部偏移量（480*480）

	/**
	 * adjustOverlay uses the large offset if either display side is over 1000 px, else the small
	 * one if either side is under 480, else the default. For example, 720x1280 gives 55, 480x800
	 * gives 32 and 320x480 gives 15.
	 */
	private final int largeScreenThreshold = 1000; // 大屏幕判断标准
	private final int smallScreenThreshold = 480; // 小屏幕判断标准

	private LinearLayout overlayLayout = null;
	/**
	 * Holds the last top value given to adjustOverlay. Starting at -1 means the first call always
	 * applies the margins, and later calls with the same value, made on every viewfinder frame, do
	 * nothing.
	 */
	private int lastTopMargin = -1;

    /**
     * If opening the driver throws an IOException or RuntimeException, the error is logged and the
     * activity finishes without creating a decode handler.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            Log.e("CaptureActivity", "Camera open failed", ioe);
            finish();
            return;
        } catch (RuntimeException e) {
            Log.e("CaptureActivity", "Camera open failed", e);
            finish();
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    /**
     * Nulling the lock after release makes a second call do nothing, so onPause and other callers
     * can all use it.
     */
    final void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }
    
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * ViewfinderView.onDraw calls this with the frame's geometry. It changes the overlay's layout
     * params only when the top value differs from the last call.
     */
    @SuppressWarnings("deprecation")
	public void adjustOverlay(int overlayTopBottom, int overlayLeft, int overlayRight) {
    	if (lastTopMargin != overlayTopBottom) {
        	lastTopMargin = overlayTopBottom;
        	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) overlayLayout.getLayoutParams();
    		
    		DisplayMetrics dm = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(dm);
    		int TopOffset = defaultTopOffset;
    		if (dm.widthPixels > largeScreenThreshold || dm.heightPixels > largeScreenThreshold) {
    			TopOffset = largeScreenTopOffset;
    		} else if (dm.widthPixels < smallScreenThreshold || dm.heightPixels < smallScreenThreshold) {
    			TopOffset = smallScreenTopOffset;
    		}
    		// For example, an overlayTopBottom of 600 on a 720x1280 display gives a top margin of
    		// 655.
    		lp.topMargin = overlayTopBottom + TopOffset;
    		lp.leftMargin = overlayLeft;
    		lp.rightMargin = overlayRight;
    		overlayLayout.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * The barcode flag is not read. The scan_result extra is only used by the non-type-1 branch,
     * which starts QRScanResultActivity with it.
     */
    public void handleDecode(Result rawResult, boolean barcode) {
    	Intent resultIntent = new Intent();
		resultIntent.putExtra("scan_result", rawResult.getText());
		Log.e("test","handleDecode");
		Log.e("test", "SCAN_RESULT:" + rawResult.getText());
		if(scanType == 1){
			// A type-1 caller receives the text through the cardcharge_zxingcode setting, not
			// through an activity result.
			SettingsManager.getInstance(appContext).config.setString(PrefKeys4.cardcharge_zxingcode, rawResult.getText());
			finish();
		} else{
			resultIntent.setClass(appContext, QRScanResultActivity.class);
			startActivity(resultIntent);
		}
			
    }

    public Handler getHandler() {
        return handler;
    }
    
    /**
     * Clearing the result bitmap makes the viewfinder go back to drawing the mask and the laser
     * animation.
     */
    public void drawViewfinder() {
        viewfinderView.clearResultBitmap();
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The splash is shown if the ShowFirstPage config is set or PrefStorage is not
        // initialized; finishing and returning here skips all camera and view setup. Otherwise
        // first launch is cleared and MainService is started with command 1.
        if(AppInfoUtil.isStandaloneEdition(this)){  // 独立安全版
            if(ConfigReader.getBoolean(this, PrefKey.ShowFirstPage) || (!PrefStorage.isInitialized(this))){
                Intent intent = new Intent(this, AntiVirusSplash.class);
                startActivity(intent);
                finish();
                return;
            } else {
                PrefStorage.setFirstLaunch(this, false);
                Intent service = MainService.buildCommandIntent(this, 1);
                startService(service);
            }
        }
        
		// The launchType extra is matched ignoring case: "shortcut" gives "3", "title" gives "1",
		// and anything else, including no extras, gives "2". The result is logged under event
		// "12000".
		String launchType = "2";
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			String launchFrom = bundle.getString("launchType");
			if ("shortcut".equalsIgnoreCase(launchFrom)) {
				launchType = "3";
			} else if ("title".equalsIgnoreCase(launchFrom)) {
				launchType = "1";
			}
		}
        StatLogger.logEvent(this, "12000", launchType);
        
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        appContext = getApplicationContext();
        setContentView(R.layout.qrcode_capture);

        // CameraManager.init must run before initCamera and onPause call CameraManager.get().
        CameraManager.init(getApplication());

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        statusView = (TextView) findViewById(R.id.status_view);
        overlayLayout = (LinearLayout) findViewById(R.id.layoutOverlay);
        surfaceView= (SurfaceView) findViewById(R.id.preview_view);
        Intent it = getIntent();
        scanType  = it.getIntExtra("type", 0);
        resultView = findViewById(R.id.result_layout);
        
        if(scanType == 1){
        	resultView.setVisibility(View.GONE);
        }else{
        	resultView.setVisibility(View.VISIBLE);
        }
        resultView.setOnClickListener(new ResultLayoutClickListener(this));
        imageView = (ImageView) findViewById(R.id.result_img);
        imageView.setImageResource(R.drawable.barnormal);
        hintView = (TextView) findViewById(R.id.result_hint);
        hintView.setText(getString(R.string.qr_seek_hint));
        
        
        // Places the status text under a square three quarters of the screen width wide, centred
        // horizontally. For width 720: tmpW = 180 * 3 = 540, left = 90, and top = 540 plus 25 dp.
        String tip = getString(R.string.qr_seek_tip);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int tmpW = width/4 * 3;
        int left = (width - tmpW) / 2;
        int top = tmpW + AppInfoUtil.dipToPx(this, 25);
        statusView.setText(tip);
        statusView.layout(left, top, left + statusView.getWidth(), top + statusView.getHeight());
        // Stays false until surfaceCreated, so the first onResume registers the surface callback
        // instead of opening the camera.
        hasSurface = false;
        
        timeoutHandler = new TimeoutHandler(CaptureActivity.this);
        
        findViewById(R.id.cancel_button).setOnClickListener(new mButtonClickListener());
        
        if (PrefStorage.getQrCodeFlag(this)) {
    		PrefStorage.setQrCodeFlag(appContext, true);
    	}
        // Records that the scanner has been opened.
        PrefStorage.setQrCodeUsed(appContext, true);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Drops the pending timeout, so a paused screen is never closed by it.
        timeoutHandler.removeMessages(0);
        releaseWakeLock();
        if (wakeLock != null) {
            wakeLock.release();
        }
        // The decode handler is shut down and dropped before the camera driver is closed.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onResume() {
        super.onResume();

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen bright during scanning, and ON_AFTER_RELEASE
        // keeps it on briefly after onPause releases the lock.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, "CAMERA_LOCK");
        wakeLock.acquire();
        
        timeoutHandler.sendEmptyMessageDelayed(0, FiveMinutes);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // On the first resume no surface exists yet, so the activity registers itself as the
        // holder callback and surfaceCreated opens the camera. SURFACE_TYPE_PUSH_BUFFERS is
        // required for camera preview on older Android versions.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A non-null static camera means the driver is open. The preview is re-attached to the
        // changed surface, and the handler, if any, is asked to restart the preview.
        if (CameraManager.camera != null) {
            CameraManager.get().setPreviewDisplay(holder);
            if (handler != null) {
                handler.sendEmptyMessage(R.id.restart_preview);
            }
        }
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared here; closing the camera is left to onPause.
        hasSurface = false;
        
    }

    private class mButtonClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Clears any shown result before leaving, so the view is back in its scanning state.
            viewfinderView.clearResultBitmap();
            finish();
        }
        
    }
    
    /** Closes the scanner once the inactivity delay has passed. */
    private static final class TimeoutHandler extends Handler {

        /**
         * The activity is held weakly, so a pending five-minute message cannot keep a finished
         * activity in memory; if it has been collected, the message is ignored.
         */
        private final WeakReference<CaptureActivity> INSTANCE;

        TimeoutHandler(CaptureActivity instance) {
            INSTANCE = new WeakReference<CaptureActivity>(instance);
        }

        @Override
        public void handleMessage(Message message) {
            CaptureActivity instance = INSTANCE.get();

            if (instance != null) {
                instance.finish();
            }
        }    
    }
}
