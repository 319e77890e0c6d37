package com.jallaren.antivirus.net.appupdateservice;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.util.Xml;

import com.jallaren.antivirus.Log;
import com.jallaren.antivirus.NqUtil;
import com.jallaren.antivirus.Security;
import com.jallaren.antivirus.appprotocol.AppValue;
import com.jallaren.antivirus.net.HttpHandler;
import com.jallaren.antivirus.net.NetReturnValue;
import com.jallaren.antivirus.net.avservice.request.Request;
import com.melrelix.antivirus20.R;

import java.net.Proxy;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Runs one app update command against the update server: the A-AV request of the command, sent
 * through Security.ecrypt; the answer is decrypted and every element with text is put into the
 * caller's ContentValues under its name (AppUpdateSrc, AppUpdateType, AppUpdateNecessary,
 * AppUpdateFileLength, display, NextConnectTime, Prompt, ...).
 */
public class AppUpdateProcessor {

	private Context context;
	private boolean waiting = false;
	private boolean next = false;
	private boolean cancel = false;
	private HttpHandler httpHandler;
	private int command;

	public AppUpdateProcessor(Context context) {
		this.context = context;
		this.httpHandler = new HttpHandler();
	}

	public synchronized int process(int method, Handler handler, ContentValues content) {
		Proxy proxy = NqUtil.getApnProxy(context);
		if (proxy != null) {
			httpHandler.setProxy(proxy);
		} else {
			httpHandler.NoProxy();
		}
		AppValue value = new AppValue();
		value.requestCommandId = method;
		Request request = new Request(content, context, value);
		int state = httpHandler.sendUpdateServerRequest(request.getRequestBytes(method));
		return processResult(state, method, content, handler);
	}

	/**
	 * state is not used; getResponsebytes blocks until the request thread ends, and null covers a
	 * network failure, a cancel and an empty body alike.
	 */
	public int processResult(int state, int method, ContentValues content, Handler handler) {
		byte[] responseBytes = httpHandler.getResponsebytes();
		if (responseBytes == null) {
			return sendSendReceiveErrorMessage(handler, method);
		}
		String xml = new String(Security.decrypt(responseBytes));
		try {
			Xml.parse(xml, new ElementHandler(content));
		} catch (SAXException e) {
			return sendSAXExceptionMessage(handler, method);
		}
		return NetReturnValue.SEND_RECEIVE_SUCCESS;
	}

	public synchronized void next() {
		this.next = true;
		notify();
	}

	public synchronized void cancel() {
		this.next = false;
		notify();
	}

	public void setCancel(boolean cancel) {
		if (cancel)
			Log.d("AppUpdateProcessor", "cancel call");
		this.cancel = cancel;
		httpHandler.setCancel(cancel);
	}

	public void setCommand(int command) {
		this.command = command;
	}

	/** Whether the processor is blocked waiting for next or cancel. */
	public boolean checkWait() {
		return this.waiting;
	}

	private int sendSAXExceptionMessage(Handler handler, int command) {
		if (handler != null) {
			Vector<String> info = new Vector<String>();
			info.add(context.getString(R.string.SEND_RECEIVE_ERROR));
			handler.sendMessage(handler.obtainMessage(400, command, 0, info));
		}
		return NetReturnValue.PARSE_XML_ERROR;
	}

	private int sendSendReceiveErrorMessage(Handler handler, int command) {
		// No error is reported after a cancel.
		if (handler != null && !cancel) {
			Vector<String> info = new Vector<String>();
			info.add(context.getString(R.string.SEND_RECEIVE_ERROR));
			handler.sendMessage(handler.obtainMessage(400, command, 0, info));
		}
		return NetReturnValue.SEND_RECEIVE_ERROR;
	}

	/** Puts the trimmed text of every element that has some under the element's name. */
	private static class ElementHandler extends DefaultHandler {
		private final ContentValues content;
		private final StringBuilder text = new StringBuilder();

		ElementHandler(ContentValues content) {
			this.content = content;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			text.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			text.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			String name = localName.length() > 0 ? localName : qName;
			String value = text.toString().trim();
			if (value.length() > 0) {
				content.put(name, value);
			}
			text.setLength(0);
		}
	}
}
