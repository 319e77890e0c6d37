/*
 * A single shared instance runs account requests. Each request call creates a fresh
 * AccountProcessor, runs it on the caller's thread and drops it afterwards. Other threads reach
 * the running processor through cancel, next and userCancel.
 */
package com.jallaren.antivirus.net.accountservice;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

public class AccountService {
	private Context context;
	private AccountProcessor processor;
	private static AccountService service = null;
	
	private AccountService(Context context){
		this.context = context;
	}
	
	public static synchronized AccountService getInstance(Context context){
		// Only the first call's Context is kept; later ones are ignored.
		if (service == null) service = new AccountService(context);
		return service;
	}
	
	/**
	 * processor is null outside request, so calling this then does nothing.
	 */
	public void cancel(){
		// Read into a local once, because request may set the field to null at any moment.
		AccountProcessor p = processor;
		if(p == null)
			return;
		// A processor parked in awaitNext is woken with cancel(); otherwise the cancel flag stops
		// the network transfer.
		if(p.checkWait())
			p.cancel();
		else
			p.setCancel(true);
	}
	
	public synchronized int request(Handler handler, ContentValues accountInfo, int method){
		processor = new AccountProcessor(context);
		processor.setCommand(method);
		// Clears the flag before the request starts, so a cancel from an earlier request does not
		// carry over.
		processor.setCancel(false);
		int ret = processor.process(method, handler, accountInfo);
		processor = null;
		return ret;
	}
	
	/**
	 * Reads the field directly, so a request must be in progress on another thread.
	 */
	public void next() {
		processor.next();
	}
	
	public void userCancel(){
		processor.cancel();
	}
}
