/*
 * Performs one user-account request on the calling thread. The public process method picks the
 * proxy, builds a request object for method codes 1 to 5 and sends it through HttpHandler's
 * user-server path. processResult then blocks on the response bytes and parses the XML into
 * accountInfo. Failures come back as NetReturnValue codes; when a Handler is given, a message with
 * what 400, arg1 set to the method and a Vector of strings is also posted. next, cancel and
 * awaitNext form a wait/notify handshake on the object's monitor, and the waiting flag shows
 * whether a thread is parked there.
 */
package com.jallaren.antivirus.net.accountservice;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.util.Xml;

import com.jallaren.antivirus.Log;
import com.jallaren.antivirus.NqUtil;
import com.jallaren.antivirus.net.HttpHandler;
import com.jallaren.antivirus.net.NetReturnValue;
import com.jallaren.antivirus.net.accountservice.request.UserAccountCheckReq;
import com.jallaren.antivirus.net.accountservice.request.UserAccountCreateReq;
import com.jallaren.antivirus.net.accountservice.request.UserAccountLoginReq;
import com.jallaren.antivirus.net.accountservice.request.UserAccountPasswordChangeReq;
import com.jallaren.antivirus.net.accountservice.response.UserAccountResponseHandler;
import com.melrelix.antivirus20.R;

import java.net.Proxy;
import java.util.Vector;

import org.xml.sax.SAXException;

public class AccountProcessor{

	private Context context;
	private boolean waiting = false;
	private boolean next = false;
	private boolean cancel = false;
	private HttpHandler httpHandler;
	private int command;
	
	public AccountProcessor(Context context){
		this.context = context;
		this.httpHandler = new HttpHandler();
	}
	
	/**
	 * Reached from the public process method through processResult on the same thread, which
	 * already holds the monitor, so synchronized does not block here. A SAXException returns
	 * PARSE_XML_ERROR (16).
	 */
	private synchronized int process(String info_xml, int method, ContentValues accountInfo, Handler handler){
        int ret = -1;

        try {
            Xml.parse(info_xml, new UserAccountResponseHandler(accountInfo));
            ret = NetReturnValue.SEND_RECEIVE_SUCCESS;
        } catch (SAXException e) {
            // The message carries the requested method.
            ret = sendSAXExceptionMessage(handler , method , info_xml);
        }


		return ret;
	}

	public synchronized int process(int method, Handler handler, ContentValues accountInfo) {
        
        int ret = 15;
        
        // The proxy is chosen again on each call. NoProxy clears any proxy a previous call left on
        // the shared HttpHandler.
        Proxy proxy = NqUtil.getApnProxy(context);
        if(proxy != null){
        	httpHandler.setProxy(proxy);
        } else {
        	httpHandler.NoProxy();
        }
        
        switch (method) {
        
		case 1: {
			UserAccountCreateReq accountCreateReq = new UserAccountCreateReq(
					accountInfo, context);

			// sendUserServerRequest returns as soon as the background thread starts. processResult
			// then blocks until that thread delivers the reply.
			ret = this.processResult(httpHandler.sendUserServerRequest(accountCreateReq.getRequestBytes()),
					1, accountInfo, handler);
			break;
		}
		
		case 2: {
			UserAccountLoginReq accountLoginReq = new UserAccountLoginReq(
					accountInfo, context);

			ret = this.processResult(httpHandler.sendUserServerRequest(accountLoginReq.getRequestBytes()),
					2, accountInfo, handler);
			break;
		}
		
		case 3: {
			UserAccountPasswordChangeReq passwordChangeReq = new UserAccountPasswordChangeReq(
					accountInfo, context);

			ret = this.processResult(httpHandler.sendUserServerRequest(passwordChangeReq.getRequestBytes()),
					3, accountInfo, handler);
			break;
        }
		
		// Builds the same request type as case 3; only the method code passed along differs.
		case 4: {
			UserAccountPasswordChangeReq resetPasswordReq = new UserAccountPasswordChangeReq(
					accountInfo, context);

			ret = this.processResult(httpHandler.sendUserServerRequest(resetPasswordReq.getRequestBytes()),
					4, accountInfo, handler);
			break;
		}
		
		case 5: {
			UserAccountCheckReq userCheckReq = new UserAccountCheckReq(
					accountInfo, context);

			ret = this.processResult(httpHandler.sendUserServerRequest(userCheckReq.getRequestBytes()),
					5, accountInfo, handler);
			break;
		}

		// An unknown method sends nothing and posts no message, and returns CommandNotFound (15).
		default:
			ret = NetReturnValue.CommandNotFound;
		}

		return ret;
	}


    public int processResult(int state, int method, ContentValues accountInfo, Handler handler) {
        int ret;
        // Blocks until the background request finishes. A null result covers a network failure, a
        // cancel, an empty body or an interrupted wait.
        byte[] responseBytes = httpHandler.getResponsebytes();

        if (null == responseBytes) {
            ret = sendSendReceiveErrorMessage(handler , method);
        } else {
            // The bytes are decoded with the platform default charset before XML parsing.
            String strInfo = new String(responseBytes);
            ret = process(strInfo , method ,accountInfo ,handler);
        }
        return ret;
    }

    /**
     * Sets next before waking the thread, so awaitNext returns 1. Being synchronized, this blocks
     * while process holds the monitor.
     */
    public synchronized void next(){
		this.next = true;
		notify();
	}
	
	public synchronized void cancel(){
		// Clears next, so a thread woken in awaitNext returns 0.
		this.next = false;
		notify();
	}

	private int sendSAXExceptionMessage(Handler handler ,int command, String info_string) {
		int ret = NetReturnValue.PARSE_XML_ERROR;
		if (handler != null) {
			Vector<String> info = new Vector<String>();
			info.add(context.getString(R.string.SEND_RECEIVE_ERROR));
			// The message carries the localized receive-error text, not the unparsed reply.
			handler.sendMessage(handler.obtainMessage(400, command, 0, info));
		}
		return ret;
	}

    private void sendLocalNetErrorMessage(Handler handler ,int command, String info_str) {
        if(handler != null) {
            Vector<String> info = new Vector<String>();
            info.add(info_str);
            handler.sendMessage(handler.obtainMessage(400, command, 0, info));
        }
    }

    private int processLocalNetError(int ret , Handler handler , int command) {
        return ret;
    }

	private int sendSendReceiveErrorMessage(Handler handler ,int command) {
		int ret = NetReturnValue.SEND_RECEIVE_ERROR;
		// No message is posted after a user cancel, but the error code 8 is still returned.
		if ((handler != null) && (!cancel)) {
			Vector<String> info = new Vector<String>();
			info.add(context.getString(R.string.SEND_RECEIVE_ERROR));
			handler.sendMessage(handler.obtainMessage(400, command, 0, info));
		}
		return ret;
	}
	
	private int sendFileStoreErrorMessage(Handler handler ,int command) {
		int ret = NetReturnValue.FILE_STORE_ERROR;
		if (handler != null) {
			Vector<String> info = new Vector<String>();
			// The Vector posted with this message is empty.
			handler.sendMessage(handler.obtainMessage(400, command, 0, info));
		}
		return ret;
	}

	/**
	 * Not synchronized, so another thread can call it while process holds the monitor. Passing the
	 * flag down lets the transfer loops stop at the next chunk.
	 */
	public void setCancel(boolean cancel){
		if(cancel)
			Log.d("Netprocessor", "cancel call");
		this.cancel = cancel;
		httpHandler.setCancel(cancel);
	}
	
	public void setCommand(int command){
		this.command = command;
	}
	
	private synchronized int awaitNext(){ // 1:继续 0:未继续 -1:被中断
		// checkWait reads this flag to tell whether a thread is parked here.
		this.waiting = true;
		try {
			this.wait();
		} catch (InterruptedException e) {
			waiting = false;
			return -1;
		}
		this.waiting = false;
		return next ? 1 : 0;
	}
	
	public boolean checkWait(){
		return this.waiting;
	}
}
