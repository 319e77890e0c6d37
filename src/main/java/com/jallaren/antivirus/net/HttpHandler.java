/*
 * Gives request methods for fixed server URLs and for arbitrary URLs, all sharing one DataHandler.
 * Each method points the handler at a URL (and usually a body), then calls connect. connect starts
 * processData on a new thread and returns at once, and 1 is mapped to 9, which is SEND_OK in
 * NetReturnValue. The actual reply is then collected through getResponsebytes, which blocks until
 * the thread finishes. Content type, method, range and proxy stay set on the shared handler, so a
 * value one call sets carries over to later calls.
 */
package com.jallaren.antivirus.net;

import com.jallaren.antivirus.Value;

import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

public class HttpHandler
{
	private DataHandler handler ;
	private URL appServerURL;
	private URL updateServerURL;
	private URL contactServerURL;
	private URL userServerURL;

	public HttpHandler()
	{
        // Runs before any Value URL is read.
        AppServerSettings.apply();
        try {
            appServerURL = new URL(Value.AppServerURL);
            updateServerURL = new URL(Value.UpdateServerURL);
            contactServerURL = new URL(Value.ContactServerURL);
            userServerURL = new URL(Value.UserServerURL);
        } catch (MalformedURLException e) {
        }
        this.handler = new DataHandler();
	}

    public int sendAppServerRequest(byte[] requestbytes) {
        int result ;
        handler.setUrl(appServerURL);
        handler.setRequestbytes(requestbytes);

        result = connect();
        // connect always returns 1, so every send method returns 9. Success or failure is only
        // visible through getResponsebytes.
        if (1 == result) {
            result = 9;
        }

        return result;
    }

    public int sendContactServerRequest(byte[] requestbytes) {
        int result ;
        handler.setUrl(contactServerURL);
        handler.setRequestbytes(requestbytes);

        result = connect();
        if (1 == result) {
            result = 9;
        }

        return result;
    }

    public int sendUserServerRequest(byte[] requestbytes) {
        int result ;
        handler.setUrl(userServerURL);
        handler.setRequestbytes(requestbytes);
        // This content type stays on the shared handler for any later request made through this
        // instance.
        handler.setContent_type("application/cotet-stream");

        result = connect();
        if (1 == result) {
            result = 9;
        }

        return result;
    }

    public int sendRequest(byte[] requestbytes, URL url) {
        int result ;
        handler.setRequestbytes(requestbytes);
        handler.setUrl(url);

        result = connect();
        if (1 == result) {
            result = 9;
        }

        return result;
    }

    public int sendRequest(byte[] requestbytes, String url) {
        int result ;
        handler.setRequestbytes(requestbytes);
        handler.setUrl(url);

        result = connect();
        if (1 == result) {
            result = 9;
        }

        return result;
    }

    /**
     * Only the URL is changed. The body, method, range and content type left by earlier calls are
     * reused.
     */
    public int downloadFile(URL url)
	{
		int result ;
        handler.setUrl(url);
        result = connect();
        if (1 == result) {
            result = 9;
        }
		return result;
	}

    public int sendUpdateServerRequest(byte[] requestBytes) {
        int result;
        handler.setUrl(updateServerURL);
        handler.setRequestbytes(requestBytes);

        result = connect();
        if (1 == result) {
            result = 9;
        }

        return result;
    }

    public int uploadFile(byte [] requestBytes, URL url, String range)
	{
		int result = 0;
		// The range is stored on the handler and is sent as a Range header on every later request
		// until replaced.
		handler.setRange(range);
		handler.setUrl(url);
		handler.setRequestbytes(requestBytes);
		handler.setRequestMethos("POST");
		handler.setContent_type("application/octet-stream");
		result = connect();
		if (1 == result)
		{
			result = 9;
		}
		return result;
	}

	public int downloadPackt(URL url,String range)
	{
		int result = 0;
		handler.setRange(range);
        handler.setUrl(url);
		// Switches the shared handler to GET for this and later calls, until another method is
		// set.
		handler.setRequestMethos("GET");
		handler.setContent_type("application");

		result = connect();

		if (1 == result)
		{
			result = 9;
		}

		return result;
	}


	public void setCancel(boolean cancel)
	{
		handler.setCancel(cancel);
	}

	//返回服务器端的数据
	public byte[] getResponsebytes()
	{
		return handler.getResponsebytes();
	}


	private int connect()
	{
        // reset waits for a request still running, and must come before the thread starts, or a
        // waiter could see finish left over from the previous request.
        handler.reset();
        // The thread is not kept. Completion can only be seen through isFinish or the blocking
        // getResponsebytes.
        new Thread(){
			public void run(){
				handler.processData();
			}
		}.start();
        return 1;
	}

	public void setProxy(Proxy proxy){
		handler.setProxy(proxy);
	}

	public void NoProxy() {
		this.handler.NoProxy();
	}

	//已下载的内容长度
	public int getCurrentResponseLength(){
		return handler.getCurrentResponseLength();
	}

	public boolean isFinish() {
		return handler.isFinish();
	}

}
