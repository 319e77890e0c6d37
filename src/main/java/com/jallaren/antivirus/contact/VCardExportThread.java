/*
 * Background thread that writes every contact into one vCard file through VCardComposer and holds
 * a wake lock while running. It reports through the handler: code 6 at start, code 8 with the
 * total, then code 9 with the running count after each entry. It ends with code 12, whose arg1
 * gives the outcome and arg2 the number of entries written. cancel, also reached as the dialog's
 * cancel listener, sets a flag that the loop checks before each entry.
 */
package com.jallaren.antivirus.contact;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.common.ProgressTextDialog;
import com.jallaren.antivirus.contact.vcard.VCardComposer;
import com.melrelix.antivirus20.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class VCardExportThread extends Thread implements DialogInterface.OnCancelListener {
	private static final String LOG_TAG = "jallaren";
	private static final String LOG_TAG_1 = "vcardexportthread_run";

	private static final int RUN_STATE_BEGIN = 0;
	private static final int RUN_STATE_CANCEL = 1;
	private static final int RUN_STATE_END = 2;
	private static final int RUN_STATE_ERROR = 3;
	
	private String mExportFilePath;
	private Context mContext = null;
	private Handler mHandler = null;
	private boolean mCanceled = false;
	private ProgressTextDialog mProgressTextDialog = null;
	private int mProgressCurr = 0;
	
	private int mRunState = RUN_STATE_BEGIN;
	
    private PowerManager.WakeLock mWakeLock;

	public VCardExportThread(String filePath, Context cnt, Handler handler, ProgressTextDialog prog) {
		mExportFilePath = filePath;
		mContext = cnt;
		mHandler = handler;
		mProgressTextDialog = prog;
		mProgressCurr = 0;
		init();
    }
	
	private void init()
	{
		// The lock is created here, acquired at the start of run and released in run's finally;
		// finalize releases it only if it is still held.
		mWakeLock = ((PowerManager)mContext.getSystemService("power")).newWakeLock(0x20000006, LOG_TAG);
	}
	
	public void finalize()
	{
        if(mWakeLock != null && mWakeLock.isHeld())
            mWakeLock.release();
	}
 
	public void run() {
		mWakeLock.acquire();
		
		mRunState = RUN_STATE_BEGIN;
		
		VCardComposer composer = null;
		mProgressCurr = 0;
		// Set only on the error paths; it travels to the handler as msg.obj with the error
		// outcome.
		String errorReason = "";
		
		VCardComposer.initCurrentDisplayName();
		
		CommonMethod.sendMessageWhat(mHandler, 6);
		
		OutputStream outputStream  = null;
        try {
            try
            {
               // An existing file at this path is overwritten. If it cannot be opened, the return
               // still passes through finally, so the handler gets the error outcome with the path
               // in its text.
               outputStream = new FileOutputStream(mExportFilePath);
            }
            catch(FileNotFoundException exception)
            {
            	errorReason = mContext.getString(R.string.text_fail_open_file, mExportFilePath);
            	mRunState = RUN_STATE_ERROR;
            	
                return;
            }
            
            composer = new VCardComposer(mContext, "default", true);
            
            composer.addHandler(composer.new HandlerForOutputStream(outputStream)); 
            
            if (!composer.init()) {
                errorReason = composer.getErrorReason();
            	mRunState = RUN_STATE_ERROR;
                return;
            }
            
            final int sizeItems = composer.getCount();
            // Having no contacts to export is reported as an error with its own message, not as an
            // empty success.
            if (sizeItems <= 0)
            {
            	errorReason = mContext.getString(R.string.text_error_no_exportable_contact);
            	mRunState = RUN_STATE_ERROR;
            	return;
            }
            
            CommonMethod.sendMessageWithArg(mHandler, 8, sizeItems);
            
            // Checks the end first, so a finished export counts as END even if cancel arrives
            // afterwards. The cancel flag is seen only between entries, so an entry already being
            // written is finished first.
            while (true) {
                if (composer.isAfterLast()) {
                 	mRunState = RUN_STATE_END;
                    break;
                }

                if (mCanceled) {
                	mRunState = RUN_STATE_CANCEL;
                    return;
                }
   
                if (!composer.createOneEntry()) {
                    errorReason = composer.getErrorReason();
                	mRunState = RUN_STATE_ERROR;
                    break;
                }
        	
            	// Counts entries written so far; after the third entry, code 9 carries arg1 3, and
            	// the final arg2 is the same count.
            	mProgressCurr++;
            	CommonMethod.sendMessageWithArg(mHandler, 9, mProgressCurr);
            	
            	// notify the show of progress
            	if (mProgressTextDialog != null)
            	{
            		// The runnable reads mProgressCurr when it runs rather than when it is posted,
            		// so the text may already show a later count.
            		mHandler.post(new Runnable() {

						public void run() {
		            		mProgressTextDialog.getRightTextView().setText((new StringBuilder()).append(mProgressCurr).
		                			append("/").append(sizeItems).toString());    
						}
            			
            		});
            	}
            }
        }
        finally 
        {
        	// Runs on every exit, including the early returns: it terminates the composer,
        	// releases the wake lock and always sends the final code 12.
        	if (composer != null)
        	{
        		composer.terminate();
        		composer = null;
        	}
        	
            mWakeLock.release();
            
	        Message msg = new Message();
	        msg.what  = 12;

	        // Outcome codes in arg1: 25 for cancelled, 30 for finished, 34 for error with the
	        // reason in obj. 21 is sent when the state is still BEGIN, as when an unchecked
	        // exception leaves run before any outcome is set.
	        switch (mRunState)
	        {
	        	case RUN_STATE_BEGIN:
	        		// default is running
		            msg.arg1 = 21;
	        		break;
	        	case RUN_STATE_CANCEL:
		            msg.arg1 = 25;
	        		break;
	        	case RUN_STATE_END:
		            msg.arg1 = 30;
	        		break;
	        	case RUN_STATE_ERROR:
		            msg.arg1 = 34;
		            msg.obj = errorReason;
	        		break;
	        	default:
		            msg.arg1 = 21;
		            break;
	        }
	        
	        msg.arg2 = mProgressCurr;
            mHandler.sendMessage(msg);
        }
    }
	
    /**
     * Does not stop the thread; the loop returns at its next check. Once the export has reached
     * END, the call is ignored and the outcome stays finished.
     */
    public void cancel() {
    	// Do not quit at this time!!!
        if (mRunState != RUN_STATE_END)
        {
        	mCanceled = true;
        	mRunState = RUN_STATE_CANCEL;
        }
    }

    /**
     * Cancelling the progress dialog stops the export the same way a direct cancel call does.
     */
    public void onCancel(DialogInterface dialog) {
        cancel();
    }
}
