/*
 * Runs the scan loop on the thread that owns this handler. The constructor starts a DecodeThread
 * and the camera preview. Each preview frame is sent to the decode thread's handler, and the
 * result comes back here as DECODE_SUCCEEDED or DECODE_FAILED. A three-value State decides which
 * requests are sent again, so frames and autofocus are requested only while previewing.
 * quitSynchronously stops the camera and ends the decode thread.
 */
package com.melrelix.insurance.qrscan.decoding;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.melrelix.insurance.ScanConstants;
import com.melrelix.antivirus20.camera.CameraManager;
import com.melrelix.antivirus20.activity.CaptureActivity;
import com.melrelix.insurance.qrscan.view.ViewfinderView;
import com.jallaren.antivirus.core.Logger;

import java.util.Vector;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */
public final class CaptureActivityHandler extends Handler
{

	private static final String TAG = CaptureActivityHandler.class.getSimpleName();

	private final CaptureActivity activity;

	private final DecodeThread decodeThread;

	private State state;

	public CaptureActivityHandler(CaptureActivity activity, Vector decodeFormats, String characterSet)
	{
		this.activity = activity;
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet, new ViewfinderView(activity.getViewfinderView()));
		decodeThread.start();
		// This starts as SUCCESS so that restartPreview, which acts only in that state, sends the
		// first frame and autofocus requests.
		state = State.SUCCESS;

		// Start ourselves capturing previews and decoding.
		CameraManager.get().startPreview();
		restartPreview();
	}

	private void restartPreview()
	{
		// This check stops a second restart while already in PREVIEW, and any restart after DONE.
		if (state == State.SUCCESS)
		{
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), ScanConstants.DECODE);
			CameraManager.get().requestAutoFocus(this, ScanConstants.AUTO_FOCUS);
			activity.drawViewfinder();
		}
	}

	public void quitSynchronously()
	{
		state = State.DONE;
		CameraManager.get().stopPreview();
		Message quit = Message.obtain(decodeThread.getHandler(), ScanConstants.QUIT);
		quit.sendToTarget();
		try
		{
			// Waits for the decode thread to exit after QUIT. An interrupt is ignored and teardown
			// goes on.
			decodeThread.join();
		}
		catch (InterruptedException e)
		{
			// continue
		}

		// Be absolutely sure we don't send any queued up messages
		removeMessages(ScanConstants.DECODE_SUCCEEDED);
		removeMessages(ScanConstants.DECODE_FAILED);
	}

	@Override
	public void handleMessage(Message message)
	{
		if (message.what == ScanConstants.AUTO_FOCUS)
		{
			// Autofocus is requested again only while previewing, so the focus loop stops once a
			// decode succeeds or the handler quits.
			if (state == State.PREVIEW)
			{
				CameraManager.get().requestAutoFocus(this, ScanConstants.AUTO_FOCUS);

			}
		}
		else if (message.what == ScanConstants.RESTART_PREVIEW)
		{
			Logger.log(TAG, "Got restart preview message");
			restartPreview();
		}
		else if (message.what == ScanConstants.DECODE_SUCCEEDED)
		{
			Logger.log(TAG, "Got decode succeeded message");
			// Leaving PREVIEW ends the autofocus loop. Frames are requested again only when a
			// RESTART_PREVIEW message arrives.
			state = State.SUCCESS;

			activity.handleDecode((Result) message.obj, true);
		}
		else if (message.what == ScanConstants.DECODE_FAILED)
		{
			state = State.PREVIEW;
			// A failed frame at once requests the next one, so scanning goes on frame by frame
			// until a decode succeeds.
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), ScanConstants.DECODE);
		}
		else if(message.what == ScanConstants.RETURN_SCAN_RESULT)
		{
			Logger.log(TAG, "Got return scan result message");
			activity.setResult(Activity.RESULT_OK, (Intent)message.obj);
			activity.finish();
		}
		else if(message.what == ScanConstants.LAUNCH_PRODUCT_QUERY)
		{
			Logger.log(TAG, "Got product query message");
			String url = (String)message.obj;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			activity.startActivity(intent);
		}
	}

	enum State
	{
		
		PREVIEW,
		SUCCESS,
		DONE

	}

}
