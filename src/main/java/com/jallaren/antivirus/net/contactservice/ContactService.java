/*
 * Single shared entry point for contact requests. Because request is synchronized, only one runs
 * at a time, and each call gets a fresh ContactProcessor that is dropped when it finishes. cancel
 * is not synchronized, so it can reach the processor that is running.
 */
package com.jallaren.antivirus.net.contactservice;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

public class ContactService {

	private Context context;
	
	private ContactProcessor processor;

	private static ContactService service = null;

	private ContactService(Context context) {
		this.context = context;
	}

	public synchronized static ContactService getInstance(Context context) {
		if (service == null) {
			service = new ContactService(context);
		}
		return service;
	}

	public void cancel() {
		// Local copy, since request may set the field to null at the same moment.
		ContactProcessor p = processor;
		if (p != null) {
			if (p.checkWait()) {
				p.cancel();
			} else {
				p.setCancel(true);
			}
		}
	}

	/**
	 * Blocks other requests until this one returns.
	 */
	public synchronized int request(Handler handler, ContentValues content, int command) {
		processor = new ContactProcessor(context);
		processor.setCommand(command);
		processor.setCancel(false);
		int result = processor.process(command, handler, content);
		processor = null;
		return result;
	}

	public void next() {
		processor.next();
	}

	public void userCancel() {
		processor.cancel();
	}
}
