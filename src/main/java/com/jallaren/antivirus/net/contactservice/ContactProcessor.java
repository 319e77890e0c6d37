/*
 * Runs contact backup (command 901) and restore (902) exchanges with a contact server through
 * HttpHandler. The public process(int, ...) picks a proxy, sends an encrypted request and passes
 * the reply to processResult, which decrypts it and dispatches on the command that ResponseFilter
 * finds. That command leads to the upload loop, the download loop or a server error report. The
 * caller gets progress and outcome as Messages with what 12 and an arg1 code, and a status code as
 * the int return value. The cancel flag is shared with HttpHandler and a progress thread, and it
 * stops both transfer loops.
 */
package com.jallaren.antivirus.net.contactservice;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.jallaren.antivirus.Log;
import com.jallaren.antivirus.NqUtil;
import com.jallaren.antivirus.Security;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.net.HttpHandler;
import com.jallaren.antivirus.net.avservice.response.ResponseFilter;
import com.jallaren.antivirus.net.avservice.response.SAXUserEndException;
import com.jallaren.antivirus.net.contactservice.request.Request;
import com.jallaren.antivirus.net.contactservice.response.ContactBackupHandler;
import com.jallaren.antivirus.net.contactservice.response.ContactsDownloadHandler;
import com.jallaren.antivirus.net.contactservice.response.ErrorHandler;
import com.jallaren.antivirus.net.contactservice.response.UploadInfoHandler;
import com.melrelix.antivirus20.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.net.URL;
import java.util.Vector;

import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.SAXException;

public class ContactProcessor {

	private boolean waiting = false;
	
	private boolean next = false;
	
	/**
	 * Volatile because setCancel writes it from another thread while the transfer loops and the
	 * progress thread read it.
	 */
	private volatile boolean cancel = false;
	
	/**
	 * Ends the upload loop; setUploadStatus sets it together with uploadFileSuccess, but
	 * uploadPacket sets it alone on an empty packet, which leaves success false.
	 */
	private boolean uploadFileFinish = false;
	
	private boolean uploadFileSuccess = false;
	
	private int command;
	
	/**
	 * Consecutive failed upload replies; the fourth in a row ends the upload as failed, and each
	 * accepted packet resets it.
	 */
	private int failtimes = 0;
	
	private Context context;
	
	private HttpHandler httpHandler;
	/**
	 * Volatile because the progress thread reads it while downloadFile updates it.
	 */
	private volatile int mDownloadedLength = 0;
	/**
	 * Packet size in bytes, 20480 by default; downloadFile changes it during a download and
	 * restores it in its finally block.
	 */
	private int mPacketLength = 20*1024;
	private int mUploadedLength = 0;
	/**
	 * Keeps the download progress thread looping; cleared in downloadFile's finally block.
	 */
	private volatile boolean mDownloading = false;

	public ContactProcessor(Context context) {
		this.context = context;
		this.httpHandler = new HttpHandler();
	}

	/**
	 * Parses the decrypted reply twice: first with ResponseFilter to learn the command, then with
	 * a command-specific handler that fills content with the values used below.
	 */
	private synchronized 
	int process(String info, int command, ContentValues content, Handler handler) {
		ResponseFilter filter = new ResponseFilter();
		try {
			LogUtils.logDebug("nq_contact", "ContactProcessor : process: "+ info);
			Xml.parse(info, filter);
		} catch (SAXException e) {
			// SAXUserEndException only means the filter stopped parsing early on purpose, so only
			// other parse errors abort here.
			if(!(e instanceof SAXUserEndException)){
				return sendSAXExceptionMessage(handler, 24, info);
			}
		}

		// A command not listed below falls through and the command argument is returned unchanged.
		switch (filter.getCommand()) {
		case 901:
			try {
				Xml.parse(info, new ContactBackupHandler(content));
			} catch (SAXException e) {
				return sendSAXExceptionMessage(handler, 901, info);
			}

			// Both keys must be present and non-empty, otherwise the caller gets send/receive
			// error code 8.
			if (content.containsKey("UploadUrl")
					&& !content.getAsString("UploadUrl").equals("")
					&& content.containsKey("UploadFileName")
					&& !content.getAsString("UploadFileName").equals("")) {
				URL url;
				InputStream in;
				try {
					url = new URL(content.getAsString("UploadUrl"));
					in = new BufferedInputStream(new FileInputStream(content
							.getAsString("UploadFileName")));
				} catch (Exception e) {
					return sendSendReceiveErrorMessage(handler, 901);
				}
					return uploadFile(content, handler, url, in);
			} else {
				return sendSendReceiveErrorMessage(handler, 901);
			}

		case 902:
			try {
				Xml.parse(info, new ContactsDownloadHandler(content));
			} catch (SAXException e) {
				return sendSAXExceptionMessage(handler, 902, info);
			}

			if (content.containsKey("DownloadUrl")
					&& !content.getAsString("DownloadUrl").equals("")
					&& content.containsKey("VCardFileLength")
					&& !content.getAsString("VCardFileLength").equals("")) {
				URL url;
				OutputStream outputStream;
				try {
					url = new URL(content.getAsString("DownloadUrl"));
					// MODE_PRIVATE creates the file or replaces the earlier content, so each
					// restore starts from an empty file.
					outputStream = new BufferedOutputStream(context
							.openFileOutput("jallaren_network_down.vcf",
									Context.MODE_PRIVATE));
				} catch (Exception e) {
					return sendSendReceiveErrorMessage(handler, 902);
				}
					return downloadFile(content, handler, url, outputStream);
			} else {
				return sendSendReceiveErrorMessage(handler, 902);
			}

		case 909:
			try {
				Xml.parse(info, new ErrorHandler(content));
			} catch (SAXException e) {
				return sendSAXExceptionMessage(handler, 909, info);
			}

			// A server error reply shows its first message to the user, yet the method still
			// returns 10.
			sendMessage(content, handler, 909);
			return 10;
		}
		return command;
	}
	

	// Uploads the backup file packet by packet until the server reports completion.
	private int uploadFile(ContentValues content, Handler handler, URL url,
			InputStream in) {

		try {
			// Resets per-call upload state, since these fields live on the processor and not on
			// the call.
			failtimes = 0;
			uploadFileFinish = false;
			uploadFileSuccess = false;
			byte[] temp = new byte[mPacketLength];
			Packet packetInfo = new Packet();
			// available() is taken before any read, so it gives the full file size used in every
			// Content-Range total.
			packetInfo.total = in.available();
			// Reads the first packet before the loop; later packets are read only after the server
			// accepts the current one.
			getNextPacket(in, packetInfo, temp);
			mUploadedLength = 0;
			sendUploadStartMessage(handler, packetInfo.total);
			// Each pass sends the current packet and reports progress. processUploadResult then
			// advances to the next packet, keeps the same packet for a retry, or ends the loop.
			while (!uploadFileFinish && !cancel) {
				uploadPacket(url, packetInfo);
				sendUploadProcessMessage(handler, mUploadedLength);
				processUploadResult(handler, in, content, packetInfo, temp);
			}

			if (uploadFileSuccess) {
				in.close();
				deleteUploadFile(content);
				return sendUploadFinishMessage(handler);
			} else {
				return sendSendReceiveErrorMessage(handler, 901);
			}
		} catch (Exception e) {
			return sendSendReceiveErrorMessage(handler, 901);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Handles the reply to the packet just sent; its return value is ignored by uploadFile, which
	 * only looks at the status fields.
	 */
	private int processUploadResult(Handler handler, InputStream in,
			ContentValues content, Packet packetInfo, byte[] temp) {
		byte[] response = httpHandler.getResponsebytes();
		// A missing reply counts as a failure and the same packet is re-sent on the next pass. The
		// error message is still sent to the handler each time.
		if (response == null) {
			failtimes++;
			if (failtimes > 3) {
				setUploadStatus(false);
			}
			return sendSendReceiveErrorMessage(handler, 901);
		} else {
			ResponseFilter filter = new ResponseFilter();
			String info = new String(Security.decrypt(response));
			try {
				LogUtils.logDebug("nq_contact", "ContactProcessor : processUploadResult : "+info);
				Xml.parse(info, filter);
			} catch (SAXException e) {
				if(!(e instanceof SAXUserEndException)){
					failtimes++;
					if (failtimes > 3) {
						setUploadStatus(false);
					}
					return sendSAXExceptionMessage(handler, 901, info);
				}
			}
			// A 909 error reply or any command other than 903 ends the upload as failed at once.
			if (filter.getCommand() == 909) {
				setUploadStatus(false);
			} else if (filter.getCommand() == 903) {
				UploadInfoHandler uploadInfoHandler = new UploadInfoHandler();
				try {
					Xml.parse(info, uploadInfoHandler);
				} catch (SAXException e) {
					failtimes++;
					if (failtimes > 3) {
						setUploadStatus(false);
					}
					return sendSAXExceptionMessage(handler, 901, info);
				}
				// After packet 0-20479 is accepted, start becomes 20480 and the next read sets end
				// to 20480 + count - 1. When the server reports the total as complete, the upload
				// ends as successful.
				if (uploadInfoHandler.getThisTimeStatus()) {
					failtimes = 0;
					if (!uploadInfoHandler.getTotalStatus()) {
						packetInfo.start = packetInfo.end + 1;
						getNextPacket(in, packetInfo, temp);
					} else {
						setUploadStatus(true);
					}
				} else {
					failtimes++;
					if (failtimes > 3) {
						setUploadStatus(false);
					}
				}
			} else {
				setUploadStatus(false);
			}
			return 10;
		}
	}

	private void setUploadStatus(boolean status) {
		uploadFileFinish = true;
		uploadFileSuccess = status;
	}

	/**
	 * An empty packet means the stream has no more data or a read failed, so the loop ends without
	 * marking success.
	 */
	private void uploadPacket(URL url, Packet packetInfo) {
		if (packetInfo.content.length() > 0) {
			// Progress is counted before the send, e.g. end 20479 reports 20480 bytes uploaded.
			mUploadedLength = packetInfo.end + 1;
			httpHandler.uploadFile(packetInfo.content.toByteArray(), url, packetInfo.getRange());
		} else {
			uploadFileFinish = true;
		}
	}

	/**
	 * Current upload chunk with an inclusive byte range [start, end] out of total bytes.
	 */
	private class Packet {
		int start;
		int end;
		int length;
		ByteArrayBuffer content;
		int total;

		Packet() {
			start = 0;
			end = 0;
			length = 0;
			content = new ByteArrayBuffer(mPacketLength);
			total = 0;
		}

		/**
		 * For example, "bytes 0-20479/50000" for the first full packet of a 50000-byte file.
		 */
		public String getRange() {
			return "bytes " + start + "-" + end + "/" + total;
		}
	}

	/**
	 * Clears the buffer before reading, so a read that returns no bytes leaves content empty and
	 * the next uploadPacket ends the loop.
	 */
	private void getNextPacket(InputStream in, Packet packetInfo, byte[] temp) {
		packetInfo.content.setLength(0);
		try {
			int count = in.read(temp);
			if (count > 0) {
				packetInfo.content.append(temp, 0, count);
				packetInfo.end = packetInfo.start + count - 1;
			} else {
				in.close();
			}
		} catch (IOException e) {
			setUploadStatus(false);
		}
	}

	// Downloads the vCard file in ranged packets, retrying a packet up to three times.
	private int downloadFile(ContentValues content, Handler handler, URL url,
			OutputStream fos) {
		int mPacketFailtimes;
		int savedPacketLength = mPacketLength;
		mDownloadedLength = 0;
		int mDownloadStart = 0;
		mPacketFailtimes = 0;
		// Expected file size from the server's 902 reply; completion is detected by counting bytes
		// up to exactly this value.
		int mVcardFileLength = Integer.valueOf(content
				.getAsString("VCardFileLength"));
		
		// A file smaller than one packet is fetched in a single request, e.g. 5000 bytes as range
		// 0-4999.
		if(mVcardFileLength < mPacketLength){
			mPacketLength = mVcardFileLength;
		}
		
		sendDownloadStartMessage(handler, mVcardFileLength);
		mDownloading = true;
		sendDownloadProcessMessage(handler, mVcardFileLength);
		try {
			while (!cancel) {
				// The range end is inclusive, so the request asks for exactly mPacketLength bytes.
				int mDownloadEnd = mDownloadStart + mPacketLength - 1;
				byte[] res = downloadPacket(
						url,
						" bytes=" + mDownloadStart + "-" + mDownloadEnd
								);
				// A reply of any other length counts as a failure and the same range is requested
				// again; the fourth failure in a row aborts with code 8.
				if ((res == null || res.length != mPacketLength)) {
					mPacketFailtimes++;
					if (mPacketFailtimes > 3) {
						return sendSendReceiveErrorMessage(handler, 902);
					}
				} else {
					mDownloadStart = mDownloadStart + mPacketLength;
					mPacketFailtimes = 0;
					fos.write(res);
					fos.flush();
					mDownloadedLength += mPacketLength;
					if (mDownloadedLength == mVcardFileLength) {
						fos.close();
						 sendDownloadFinishMessage(handler);
						return 10;
					} else if (mDownloadedLength < mVcardFileLength) {
						if(mVcardFileLength - mDownloadedLength < mPacketLength){
							mPacketLength = mVcardFileLength - mDownloadedLength;
						}else{
							mPacketLength = 10*1024;
						}
						continue;
					} 
				} 
			}
			// Reached only when cancel stops the loop; the method returns 16.
			fos.close();
			return 16;
		} catch (Exception e) {
			return sendSendReceiveErrorMessage(handler, 902);
		}finally{
			// Clearing mDownloading ends the progress thread, and restoring the packet size keeps
			// the next call at its default.
			mDownloading = false;
			mPacketLength = savedPacketLength;
			try {
				fos.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * The bytes come from HttpHandler's last response, so calls must not overlap on the same
	 * handler.
	 */
	private byte[] downloadPacket(URL url, String range) {
		httpHandler.downloadPackt(url, range);
		return httpHandler.getResponsebytes();
	}
	
	

	public synchronized int process(int command, Handler handler, ContentValues content){
		// The proxy is chosen from the current APN on every request, or cleared when there is
		// none.
		Proxy proxy = NqUtil.getApnProxy(context);
		if(proxy != null){
			httpHandler.setProxy(proxy);
		}else{
			httpHandler.NoProxy();
		}
		
		switch(command){
		case 901:
			Request request901 = new Request(content, context);
			request901.setCommand("901");
				return processResult(
						httpHandler.sendContactServerRequest(request901
								.getRequestBytes()), 901, content,
						handler);
		case 902:
			Request request902 = new Request(content, context);
			request902.setCommand("902");
				return processResult(
						httpHandler.sendContactServerRequest(request902
								.getRequestBytes()), 902, content,
						handler);
		}
		// Commands other than 901 and 902 send nothing and return 15.
		return 15;
	}
	
	/**
	 * Reads the reply from httpHandler rather than from result; a missing reply gives error code
	 * 8.
	 */
	public int processResult(int result, int command, ContentValues content, Handler handler) {
		byte[] response = httpHandler.getResponsebytes();
		
		if (response == null) {
			return sendSendReceiveErrorMessage(handler, command);
		} else {
			String info = new String(Security.decrypt(response));
			return process(info, command, content, handler);

		}
	}

	/**
	 * Sets the flag and wakes one thread waiting on this object's monitor.
	 */
	public synchronized void next() {
		next = true;
		notify();
	}

	public synchronized void cancel() {
		next = false;
		notify();
	}
	
	
	/**
	 * Reports a generic send/receive error string whatever the command, and returns 16.
	 */
	private int sendSAXExceptionMessage(Handler handler, int command, String info){
		if (handler != null) {
			Message msg = new Message();
			msg.what = 12;
			msg.arg1 = 27;
			msg.obj = context.getString(R.string.SEND_RECEIVE_ERROR);
			
			handler.sendMessage(msg);
		}
		return 16;
	}

	private int sendSendReceiveErrorMessage(Handler handler, int command) {
		Log.d("Error ", "Send receive Error");
		// No message is sent after cancellation, so a cancelled transfer is not shown as an error.
		if (handler != null && !cancel) {
			Message msg = new Message();
			msg.what = 12;
			msg.arg1 = 36;
			handler.sendMessage(msg);
		}
			return 8;
	}



	private int sendFileStoreErrorMessage(Handler handler, int command) {
		if (handler != null) { 
			Message msg = new Message();
			msg.what = 12;
			msg.arg1 = 27;
			msg.obj = context.getString(R.string.FILE_STORE_ERROR);
			handler.sendMessage(msg);
		}
		return 17;
	}

	/**
	 * Collects Message1 to MessageN from content and removes them, then shows the first one. When
	 * MessageCount is 0, the ErrorCode is shown instead.
	 */
	private void sendMessage(ContentValues content, Handler handler, int command) {
		if (!content.containsKey("MessageCount")) {
			return ;
		}
		int number = Integer.valueOf(content.getAsString("MessageCount"));
		Vector<String> vec = new Vector<String>();
		for (int i = 0; i < number; i++) {
			vec.add(content.getAsString("Message" + (i + 1)));
			content.remove("Message" + (i + 1));
		}
		
		if (handler != null) {
			Message msg = new Message();
			msg.what = 12;
			msg.arg1 = 27;
			if (vec.size() > 0) {
				msg.obj = vec.elementAt(0);
			} else {
				msg.obj = "ErrCode = " + content.getAsString("ErrorCode");
			}
			handler.sendMessage(msg);
		}
	}


	public void setCancel(boolean cancel) {
		if(cancel){
			Log.d("Netprocessor", "cancel call");
		}
		this.cancel = cancel;
		// Also passed to HttpHandler so that a transfer in progress there can stop.
		this.httpHandler.setCancel(cancel);
	}

	public void setCommand(int command) {
		this.command = command;
	}

	public boolean checkWait() {
		return waiting;
	}

	private void sendDownloadStartMessage(Handler handler, int filelength)
	{
		if (handler != null)
		{
			Message msg = new Message();
			msg.what = 12;
			msg.arg1 = 21;
			msg.arg2 = filelength;
			handler.sendMessage(msg);
		}
	}

	// Reports download progress every 500 ms while the download is running.
	private void sendDownloadProcessMessage(final Handler handler, final int length)
	{
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// curLen adds the bytes already received for the current packet, so progress moves
				// during a packet and not only between packets.
				while(!cancel&&mDownloadedLength<=length && mDownloading){
					int curLen = mDownloadedLength + httpHandler.getCurrentResponseLength();
					if (handler != null)
					{
						Message msg = new Message();
						msg.what = 12;
						msg.arg1 = 29;
						msg.arg2 = curLen;
						handler.sendMessage(msg);
					}
					
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
			}
		}) .start();
	}

	private void sendDownloadFinishMessage(Handler handler)
	{
		if (handler != null)
		{
			Message msg = new Message();
			msg.what = 12;
			msg.arg1 = 22;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Called only after a successful upload, so a failed backup keeps its local file.
	 */
	private void deleteUploadFile(ContentValues content){
		File file = new File(content.getAsString("UploadFileName"));
		if(file.exists()){file.delete();}
	}
	
	private int sendUploadFinishMessage(Handler handler){
		if (handler != null) {
			Message msg = new Message();
			msg.what = 12;
			msg.arg1 = 23;
			handler.sendMessage(msg);
		}
		
		return 10;
	}

	private void sendUploadStartMessage(Handler handler, int filelength){
		if (handler != null)
		{
			Message msg = new Message();
			msg.what = 12;
			// Uses the same arg1 code 21 as the download start message.
			msg.arg1 = 21;
			msg.arg2 = filelength;
			handler.sendMessage(msg);
		}
	}
	
	private void sendUploadProcessMessage(Handler handler, int currlen){
			if (handler != null)
			{
				Message msg = new Message();
				msg.what = 12;
				msg.arg1 = 29;
				msg.arg2 = currlen;
				handler.sendMessage(msg);
			}
	}

}
