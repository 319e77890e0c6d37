/*
 * An EntryHandler that advances a ProgressTextDialog by one for each contact entry the parser
 * creates. onEntryCreated only posts a runnable to the handler, so the bar and its "progress/max"
 * text change on the handler's thread rather than the parser's. The parsing start and end
 * callbacks do nothing.
 */
package com.jallaren.antivirus.contact;

import android.content.Context;
import android.os.Handler;
import android.widget.ProgressBar;

import com.jallaren.antivirus.common.ProgressTextDialog;
import com.jallaren.antivirus.contact.vcard.ContactStruct;
import com.jallaren.antivirus.contact.vcard.EntryHandler;

public class ProgressShower implements EntryHandler {
	private Context mContext = null; 
	private Handler mHandler = null;
	private ProgressTextDialog mProgressDialog = null;
	
	public ProgressShower(ProgressTextDialog progDlg, Context context, Handler handler)
	{
		mContext = context;
		mHandler = handler;
		mProgressDialog = progDlg;
	}
	
	public void onParsingStart() {
	}

	/**
	 * With no dialog or no handler the entry is not counted, and the bar stays where it was.
	 */
	public void onEntryCreated(final ContactStruct contactStruct) {
		if (mProgressDialog != null && mHandler != null)
		{   
			mHandler.post(new ShowProgressRunnable(contactStruct));
		}
	}

	public void onParsingEnd() {
	}
	
	private class ShowProgressRunnable implements Runnable {    
        public ShowProgressRunnable(ContactStruct contact) {
        	// save the content
        	mContact = contact;    
        }    
            
        /**
         * Adds one and shows the bar's own progress and max. With max 50, the third entry shows
         * "3/50". ProgressBar clamps at its max, so extra entries leave the text at "50/50".
         */
        public void run() {    
        	if (mProgressDialog != null)
        	{
        		 ProgressBar progBar = mProgressDialog.getProgressBar();
        		 progBar.incrementProgressBy(1);
        		 
        		 mProgressDialog.getRightTextView().setText((new StringBuilder()).append(progBar.getProgress()).
         			 	append("/").append(progBar.getMax()).toString());
        	}
        }    
            
        private ContactStruct mContact;    
	}
}
