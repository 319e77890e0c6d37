/*
 * download() starts a worker thread that runs transfer() and posts its result code back, while
 * transfer() posts the total size and each chunk's size as it goes. Each run takes a number from
 * generation, and every posted callback checks that number again when it runs on the handler's
 * thread, so callbacks of a cancelled or replaced run are dropped even when they were queued
 * before the cancel. The worker reads generation between chunks and stops there.
 */
package com.jallaren.android.nqhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jallaren.antivirus.NqUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Downloads one URL into a file on a worker thread, from a byte offset when a Range is set: a 206
 * answer is written from the offset on, a 200 answer (the whole file) from the start. The
 * listener is told on the thread that made the task, and nothing more after cancel.
 */
public class HttpTask {
	public static final int RESULT_OK = 0;
	public static final int ERROR_NETWORK = 1;
	public static final int ERROR_HTTP_STATUS = 2;
	public static final int ERROR_FILE = 3;

	private final Context context;
	private final Handler handler;
	private volatile DownloadListener listener;
	private String range = null;
	private int connectTimeout = 15 * 1000;
	private int readTimeout = 30 * 1000;
	/** Names the running download; cancel and each new download move it on. */
	private volatile int generation = 0;

	public HttpTask(Context context, DownloadListener listener) {
		this.context = context;
		this.listener = listener;
		Looper looper = Looper.myLooper();
		// Callbacks go to the creating thread's looper, or to the main looper when that thread has
		// none.
		handler = new Handler(looper != null ? looper : Looper.getMainLooper());
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	/** A Range header value such as "bytes=5000-"; null sends none. */
	public void setRange(String range) {
		this.range = range;
	}

	public void setTimeouts(int connectTimeout, int readTimeout) {
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	/**
	 * Only moves the number on: the worker is not interrupted and notices at its next chunk, or
	 * once it has connected.
	 */
	public void cancel() {
		generation++;
	}

	public void download(final String url, final String path, final long offset) {
		final int id = ++generation;
		// Read now, so a later setRange call only affects the next download.
		final String rangeHeader = range;
		new Thread("HttpTask") {
			@Override
			public void run() {
				final int result = transfer(id, url, path, offset, rangeHeader);
				post(id, new Runnable() {
					@Override
					public void run() {
						// The buffer is always null here; the data is in the file.
						listener.onTransferResult(result, null);
					}
				});
			}
		}.start();
	}

	private int transfer(int id, String url, String path, long offset, String rangeHeader) {
		HttpURLConnection connection = null;
		try {
			Proxy proxy = NqUtil.getApnProxy(context);
			URL target = new URL(url);
			connection = (HttpURLConnection) (proxy != null ? target.openConnection(proxy)
					: target.openConnection());
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			connection.setRequestMethod("GET");
			if (rangeHeader != null && rangeHeader.length() > 0) {
				connection.setRequestProperty("Range", rangeHeader);
			}
			int status = connection.getResponseCode();
			long start;
			// The offset must match the Range that was sent: offset 5000 keeps the file's first
			// 5000 bytes and writes the answer after them.
			if (status == HttpURLConnection.HTTP_PARTIAL) {
				start = offset;
			} else if (status == HttpURLConnection.HTTP_OK) {
				start = 0;
			} else {
				return ERROR_HTTP_STATUS;
			}
			// -1 when the server sends no length.
			final long length = connection.getContentLength();
			post(id, new Runnable() {
				@Override
				public void run() {
					listener.onTotalSize(length);
				}
			});
			InputStream in = connection.getInputStream();
			// Checked before the file is opened, so a cancel during connecting leaves the file as
			// it was.
			if (id != generation) {
				in.close();
				return ERROR_NETWORK;
			}
			RandomAccessFile out = null;
			try {
				File file = new File(path);
				out = new RandomAccessFile(file, "rw");
				// Drops anything past start, so an older, longer file leaves no tail; on a 200 the
				// file is emptied.
				out.setLength(start);
				out.seek(start);
			} catch (IOException e) {
				if (out != null) {
					try {
						out.close();
					} catch (IOException ignored) {
					}
				}
				in.close();
				return ERROR_FILE;
			}
			try {
				byte[] buffer = new byte[8192];
				int count;
				// A failed read or write leaves through the outer catch as ERROR_NETWORK.
				while (id == generation && (count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
					final long received = count;
					post(id, new Runnable() {
						@Override
						public void run() {
							listener.onBytesReceived(received);
						}
					});
				}
			} finally {
				out.close();
				in.close();
			}
			return RESULT_OK;
		} catch (IOException e) {
			return ERROR_NETWORK;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void post(final int id, final Runnable call) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (id == generation && listener != null) {
					call.run();
				}
			}
		});
	}
}
