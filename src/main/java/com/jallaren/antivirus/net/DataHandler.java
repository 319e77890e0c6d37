/*
 * Runs one HTTP exchange per processData call and keeps the outcome for another thread to collect.
 * The setters only store settings. processData opens the connection (through the proxy if one is
 * set), applies the headers, streams requestbytes out and reads the whole body into responsebytes.
 * getResponsebytes waits on the object's monitor until processData sets finish and calls notify.
 * reset clears the flags before each run. The cancel flag is checked before the request starts and
 * between 1024-byte chunks in both directions.
 */
package com.jallaren.antivirus.net;

import com.jallaren.antivirus.Value;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

public class DataHandler {

	private boolean finish = false;//是否完成数据处理
	private boolean success = false;//数据处理是否成功
	private boolean cancel;//是否取消
	private byte[] responsebytes;//返回的数据
	private byte[] requestbytes; //请求的数据
	private URL url;  //设置请求发送的URL
	private String refer ="";
	private boolean useProxy = false; //设置是否使用代理
	private Proxy proxy = null;
	private String range = ""; //设置读取输出文件的范围
	private String requestMethod = "POST";//设置请求方式
	private String content_type = "application/x-www-form-urlencoded";//设置请求内容类型
	private int currentResponseLength = 0;//已下载的数据长度

	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}
	public void setRequestMethos(String method){
		this.requestMethod = method;
	}

	//等待数据处理完成并返回字节数据
	public synchronized byte[] getResponsebytes() {
		// Stays null when the wait is interrupted, so an interrupted caller gets the same result
		// as a failed request.
		byte[] temp = null;
		while (!isFinish()) {
			try {
				wait();
			} catch (InterruptedException e) { return temp; }
		}

		// A successful reply with a zero-length body also yields null, so callers cannot tell it
		// apart from a failure or a cancel.
		if (!cancel && success && responsebytes != null && responsebytes.length > 0) {
			temp = responsebytes;
		}
		return temp;
	}

	//设置是否取消
	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}

	public void NoProxy(){
		proxy = null;
		useProxy = false;
	}
	//由URL地址设置请求发送的URL
	public void setUrl(String urlString) {
		// A malformed string leaves url null, and the later openConnection call then throws
		// NullPointerException. processData catches it and records it as a failed run.
		URL url = null;
		try {
			url = new URL(urlString);
		} catch (MalformedURLException e) {
		}
		this.url = url;
	}

	public void setProxy(Proxy proxy){
		useProxy = true;
		this.proxy = proxy;
	}

	//设置refer
	public void setRefer(String url){
		this.refer = url;
	}

	/**
	 * Synchronized, so it blocks while processData holds the monitor. It leaves responsebytes
	 * alone; processData clears that at its own start.
	 */
	public synchronized void reset() {
		finish = false;
		success = false;
		cancel = false;
	}

	public void setRequestbytes(byte[] requestbytes) {
		this.requestbytes = requestbytes;
	}
	//设置请求发送的URL
	public void setUrl(URL url) {
		this.url = url;
	}
	//设置读取输出文件的范围
	public void setRange(String range) {
		this.range = range;
	}
	//已下载的数据长度
	public int getCurrentResponseLength(){
		return currentResponseLength;
	}

	//返回是否完成数据处理
	public boolean isFinish() {
		return finish;
	}

	//线程同步方法执行关于服务器的所有操作
	public synchronized void processData() {

		HttpURLConnection httpCon = null;

		// Cleared first, so a run that fails before reading leaves null rather than the previous
		// reply.
		currentResponseLength = 0;
		responsebytes = null;

		boolean error_return = false;
		try {
			httpCon = openHttpURLConnection();

			sendDataToTheServer(httpCon);
			responsebytes = getDataFromTheServer(httpCon);

		} catch (Exception e) {
			error_return = true;
		} finally {
			// A cancelled read does not count as an error; getResponsebytes filters cancelled runs
			// by the cancel flag instead.
			if(error_return == true){
				success = false;
			}
			else{
				success = true;
			}
			// finish must be true before notify, or the woken waiter's loop in getResponsebytes
			// would go back to waiting.
			finish = true;
			if (httpCon != null) {
				httpCon.disconnect();
			}

			notify();
		}
	}

	//打开URL网络连接
	private HttpURLConnection openHttpURLConnection() throws IOException {

		HttpURLConnection httpCon = null;
		if(useProxy){
			httpCon = (HttpURLConnection) url.openConnection(proxy);
		}
		else {
			httpCon = (HttpURLConnection) url.openConnection();
		}
		initHttpRequestHeader(httpCon);
		httpCon.setRequestMethod(requestMethod);
		return httpCon;
	}

	//设置HTTP请求的头信息
	private void initHttpRequestHeader(HttpURLConnection httpCon) {
		// Output must be enabled for sendDataToTheServer to obtain the request stream.
		httpCon.setDoOutput(true);
		httpCon.setDoInput(true);
		httpCon.setUseCaches(false);
		httpCon.setInstanceFollowRedirects(true);
		httpCon.setRequestProperty("Accept", "*/*");
		httpCon.setRequestProperty("Server", "JallaRen");
		// The connect timeout comes from Value, while the read timeout is fixed at 30 seconds.
		httpCon.setConnectTimeout(Value.httpConnectionConnectTimeout);
		httpCon.setReadTimeout(30*1000);
		httpCon.setRequestProperty("Content-Type", content_type);
		// Empty strings mean the Range and Referer headers are left out.
		if (!range.equals("")) {
			httpCon.setRequestProperty("Range", range);
		}
		if(!refer.equals("")){
			httpCon.setRequestProperty("Referer",this.refer);
		}
	}

	//从服务器获取字节信息放入到数组中
	private byte[] getDataFromTheServer(HttpURLConnection httpCon) throws IOException {
		byte[] barray = null;

		// If cancel is already set, no input stream is opened and null is returned.
		if (!cancel) {
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			InputStream is = new BufferedInputStream(httpCon.getInputStream());
			byte[] buff = new byte[1024];
			int currentLength = 0;
			// Each read fills up to 1024 bytes, and the count is added before the cancel check.
			// For a 2500-byte body read as 1024, 1024 and 452, currentResponseLength goes 1024,
			// 2048, 2500. A chunk that triggers the break is counted but not stored.
			while ((currentLength = is.read(buff, 0, buff.length)) != -1) {
				currentResponseLength += currentLength;
				if (cancel) break;
				bao.write(buff, 0, currentLength);
			}
			is.close();
			barray = bao.toByteArray();
		}
		return barray;
	}

	//向服务器发送请求
	private void sendDataToTheServer(HttpURLConnection httpCon) throws IOException {
		// With no body or after a cancel, nothing is written; processData still goes on to read
		// the response.
		if (requestbytes == null || cancel) return;
		OutputStream os = httpCon.getOutputStream();
		ByteArrayInputStream bin = new ByteArrayInputStream(requestbytes);
		byte[] barray = new byte[1024];
		int count = 0;
		while ((count = bin.read(barray, 0, barray.length)) != -1) {
			if (cancel) break;
			os.write(barray, 0, count);
			// Flushing after each 1024-byte chunk pushes the body out piece by piece.
			os.flush();
		}
		bin.close();
		os.close();
	}


}
