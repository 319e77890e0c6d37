/*
 * Sends a batch of scan items to the cloud service as one signed, gzip-compressed JSON POST and
 * turns the reply into per-item verdicts. query builds the body through buildRequestJson and
 * buildScanInfo and sends it with postRequest. It then maps each entry of the reply's cert_hash
 * object back to the item at the same index, filtering verdict names through normalizeVerdict and
 * the threat-type flag table. A success, a server error code, or an I/O failure other than a
 * malformed URL or protocol error each queues a CloudStatusRequest report. Request and parsing
 * failures reach the caller as CloudException. The items are updated in place and returned in a
 * new list.
 */
package com.cyroza.engine.d.a.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.engine.network.connection.ConnectionSetup;
import com.cyroza.engine.report.ReportQueue;
import com.cyroza.engine.report.device.DeviceIdUtils;
import com.cyroza.engine.scan.app.ScanItem;
import com.cyroza.engine.scan.app.config.options.ScanOptions;
import com.cyroza.engine.cloud.HashValidator;
import com.cyroza.engine.util.DeviceInfoUtils;
import com.cyroza.engine.util.Log2;
import com.cyroza.engine.util.NetworkUtil;
import com.cyroza.engine.util.StreamUtil;
import com.cyroza.engine.util.crypto.HashUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CloudClient {
	// Lower-case threat type prefixes mapped to their scan flag bits
	private static final Map threatTypeFlags = new Hashtable();

	static {
		// No key is a prefix of another, so the Hashtable's unspecified iteration order does not
		// change which entry normalizeVerdict matches.
		threatTypeFlags.put("Virus".toLowerCase(Locale.US), Integer.valueOf(1));
		threatTypeFlags.put("Worm".toLowerCase(Locale.US), Integer.valueOf(2));
		threatTypeFlags.put("Trojan".toLowerCase(Locale.US), Integer.valueOf(4));
		threatTypeFlags.put("G-Ware".toLowerCase(Locale.US), Integer.valueOf(8));
		threatTypeFlags.put("Tool".toLowerCase(Locale.US), Integer.valueOf(16));
		threatTypeFlags.put("RiskWare".toLowerCase(Locale.US), Integer.valueOf(32));
		threatTypeFlags.put("AvTest".toLowerCase(Locale.US), Integer.valueOf(64));
		threatTypeFlags.put("PornWare".toLowerCase(Locale.US), Integer.valueOf(128));
		threatTypeFlags.put("PayWare".toLowerCase(Locale.US), Integer.valueOf(256));
		threatTypeFlags.put("AdWare".toLowerCase(Locale.US), Integer.valueOf(512));
		threatTypeFlags.put("Warn".toLowerCase(Locale.US), Integer.valueOf(1024));
		threatTypeFlags.put("Pack".toLowerCase(Locale.US), Integer.valueOf(2048));
		threatTypeFlags.put("White".toLowerCase(Locale.US), Integer.valueOf(4096));
		threatTypeFlags.put("NotVir".toLowerCase(Locale.US), Integer.valueOf(8192));
	}

	/**
	 * Returns one entry per requested item, or throws CloudException so that CloudBatchScanner can
	 * retry. The bits in scanerType choose which threat types keep their names.
	 */
	public static List query(Context context, CloudRequestConfig config, List scanList, int scanerType) throws CloudException {
		if (scanList == null || scanList.isEmpty()) {
			return Collections.emptyList();
		}
		// The time in ms is kept to measure elapsed time for the reports, while the request itself
		// carries the time in seconds.
		long currentTime = System.currentTimeMillis();
		long timeStamp = currentTime / 1000;
		scanList.size();
		JSONObject json = buildRequestJson(config, scanList, timeStamp, context);
		String jsonStr = json.toString();
		scanList.size();
		// This counts the characters of the JSON text, and the count feeds the per-item traffic
		// figure below.
		long bytesSend = (long) jsonStr.length();
		JSONObject rawObject;
		try {
			rawObject = postRequest(jsonStr, config);
		} catch (MalformedURLException e) {
			throw new CloudException("request url is malformed", e);
		} catch (ProtocolException e) {
			throw new CloudException("protocol exception", e);
		} catch (IOException e) {
			long end = System.currentTimeMillis();
			ReportQueue.enqueue(new CloudStatusRequest(context, config.getApiVersion(), scanList.size(), end - currentTime, 20000, "timeout", currentTime));
			throw new CloudException("io exception", e);
		} catch (JSONException e) {
			throw new CloudException("bad json format in cloud response", e);
		}
		String rawString = rawObject.toString();
		int bytesRead = rawString.length();
		JSONObject dataInfo;
		try {
			long bytesTransferred = bytesSend + ((long) bytesRead);
			// A missing errCode, data, result, cert_hash or errInfo member throws JSONException,
			// which becomes the bad-format CloudException below.
			int errCode = rawObject.getInt("errCode");
			long end = System.currentTimeMillis();
			// 10000 is the only code treated as success. It is reported with empty info before the
			// verdicts are parsed.
			if (errCode == 10000) {
				ReportQueue.enqueue(new CloudStatusRequest(context, config.getApiVersion(), scanList.size(), end - currentTime, 10000, "", currentTime));
				dataInfo = rawObject.getJSONObject("data").getJSONObject("result").getJSONObject("cert_hash");
				// An empty cert_hash object fails the whole batch, so the batch scanner retries
				// it.
				if (dataInfo.keys().hasNext()) {
					List giveBackList = new ArrayList();
					int itemCount = scanList.size();
					for (int i = 0; i < itemCount; i++) {
						// Verdicts are keyed by the item's position as a string, which matches the
						// index field that buildScanInfo writes. A missing key throws
						// JSONException.
						ScanItem scanItem = (ScanItem) scanList.get(i);
						scanItem.virusName = null;
						scanItem.virusDetail = null;
						// State 7 remains only when normalizeVerdict returns null, which happens
						// for an empty verdict string.
						scanItem.scanState = 7;
						String itemHash = normalizeVerdict(dataInfo.getString(String.valueOf(i)), scanerType);
						if (itemHash == null) {
							giveBackList.add(scanItem);
						} else {
							// Example with scanerType 5: "Trojan.A" keeps its name and gets state
							// 4, "Worm.B" becomes "Unknown" and gets state 5, "_KNF" gets 2 and
							// "w" gets 3. The "White" check here is case-sensitive, unlike the
							// lower-cased prefix match in normalizeVerdict.
							if ("w".equalsIgnoreCase(itemHash)) {
								scanItem.scanState = 3;
							} else if (itemHash.startsWith("White")) {
								scanItem.virusName = itemHash;
								scanItem.scanState = 3;
							} else if (TextUtils.isEmpty(itemHash) || "Unknown".equalsIgnoreCase(itemHash) || "u".equalsIgnoreCase(itemHash)) {
								scanItem.scanState = 5;
							} else if (TextUtils.equals(itemHash, "_KNF")) {
								scanItem.scanState = 2;
							} else {
								scanItem.virusName = itemHash;
								scanItem.scanState = 4;
							}
							giveBackList.add(scanItem);
						}
					}
					// Traffic is split evenly over the requested items
					long averageBytes = (long) ((((float) bytesTransferred) * 1.0f) / ((float) scanList.size()));
					for (ScanItem scanItem2 : (List<ScanItem>) giveBackList) {
						if (scanItem2 != null) {
							scanItem2.trafficBytes = averageBytes;
						}
					}
					return giveBackList;
				}
				throw new CloudException("scan result is empty!");
			}
			// Any other code is reported together with the server's errInfo and then turned into a
			// CloudException.
			String errInfo = rawObject.getString("errInfo");
			ReportQueue.enqueue(new CloudStatusRequest(context, config.getApiVersion(), scanList.size(), end - currentTime, errCode, errInfo, currentTime));
			throw new CloudException("return code is " + errCode);
		} catch (JSONException e) {
			throw new CloudException("bad json format in cloud response", e);
		}
	}

	/**
	 * If a JSONException occurs, filling stops and the object is returned as far as it was built,
	 * so later fields may be absent.
	 */
	private static JSONObject buildRequestJson(CloudRequestConfig config, List scanList, long timeStamp, Context context) {
		JSONObject requestJson = new JSONObject();
		JSONObject addInfoObj;
		try {
			String appId = config.getAppId();
			requestJson.put("appid", appId);
			requestJson.put("time_stamp", timeStamp);
			requestJson.put("uid", DeviceIdUtils.getUid(context));
			if (!TextUtils.isEmpty(config.getApiVersion())) {
				requestJson.put("api_version", config.getApiVersion());
			}
			// The secret is the hash of the app id, the timestamp in seconds and the secret key
			// joined together. Only a non-empty digest is upper-cased.
			String secretTxt = appId + timeStamp + config.getSecretKey();
			secretTxt = HashUtils.hash(secretTxt);
			if (!TextUtils.isEmpty(secretTxt)) {
				secretTxt = secretTxt.toUpperCase(Locale.US);
			}
			requestJson.put("secret", secretTxt);
			requestJson.put("req_flag", scanList.size() > 1 ? "m" : "s");
			requestJson.put("search_info", buildScanInfo(config, scanList));
			addInfoObj = new JSONObject();
			int netType = NetworkUtil.getNetworkType(context);
			addInfoObj.put("net_type", netType);
			// The BSSID hash is added only for network type 1, and only when a BSSID is available.
			if (netType == 1) {
				String bSsid = DeviceInfoUtils.getBssid(context);
				if (!TextUtils.isEmpty(bSsid)) {
					addInfoObj.put("b_hash", HashUtils.hash(bSsid));
				}
			}
			requestJson.put("add_info", addInfoObj);
		} catch (JSONException e) {
			Log2.log(e);
		}
		return requestJson;
	}

	// Verdicts of threat types not enabled in the scan flags are reported as "Unknown"
	private static String normalizeVerdict(String keyword, int scanerType) {
		// Empty input yields null, and a string that HashValidator accepts as a hash skips the
		// filter. Otherwise the first matching lower-case prefix decides, and a verdict with no
		// matching prefix is returned unchanged.
		if (TextUtils.isEmpty(keyword)) {
			return null;
		}
		if (HashValidator.isHash(keyword)) {
			return keyword;
		}
		String key = keyword.toLowerCase(Locale.US);
		for (String k : (Set<String>) threatTypeFlags.keySet()) {
			if (key.startsWith(k)) {
				Integer flag = (Integer) threatTypeFlags.get(k);
				if (flag == null || (scanerType & flag.intValue()) == 0) {
					keyword = "Unknown";
				}
				break;
			}
		}
		return keyword;
	}

	/**
	 * One timeout value serves for both connect and read. Full scans ask the server to close the
	 * connection rather than keep it alive.
	 */
	private static JSONObject postRequest(String requestJson, CloudRequestConfig config) throws CloudException, IOException, JSONException {
		OutputStream outputStream = null;
		InputStream rawInputStream = null;
		boolean isContentEncoding = false;
		try {
			URL u = new URL(config.getUrl());
			int timeout = config.getTimeout();
			int timeout2 = config.getTimeout();
			boolean fullScan = config.isFullScan();
			ConnectionSetup.prepare(u, timeout2);
			HttpURLConnection httpConn;
			if (u.getProtocol().equalsIgnoreCase("https")) {
				httpConn = (HttpsURLConnection) u.openConnection();
			} else {
				httpConn = (HttpURLConnection) u.openConnection();
			}
			httpConn.setRequestMethod("POST");
			httpConn.setRequestProperty("Connection", fullScan ? "Close" : "Keep-Alive");
			httpConn.setRequestProperty("Content-Type", "application/json");
			httpConn.setRequestProperty("Content-Encoding", "gzip");
			httpConn.setRequestProperty("Accept-Encoding", "gzip");
			httpConn.setConnectTimeout(timeout2);
			httpConn.setReadTimeout(timeout);
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			config.getUrl();
			outputStream = httpConn.getOutputStream();
			// The body is written gzip-compressed as UTF-8, which matches the Content-Encoding
			// header set above.
			GZIPOutputStream zipOs = new GZIPOutputStream(outputStream);
			try {
				PrintWriter pw = new PrintWriter(new OutputStreamWriter(zipOs, "UTF-8"));
				pw.write(requestJson);
				pw.flush();
				zipOs.flush();
			} finally {
				// Closing the gzip stream writes its trailer, and this must happen before
				// getResponseCode completes the request and waits for the reply.
				StreamUtil.closeQuietly(zipOs);
			}
			int httpCode = httpConn.getResponseCode();
			// Any non-200 status becomes an IOException, which query reports as a timeout.
			if (httpCode != 200) {
				throw new IOException("http code " + httpCode + " is not HTTP_OK");
			}
			InputStream inputStream = httpConn.getInputStream();
			rawInputStream = inputStream;
			// The response is unzipped only when the server labels it gzip; otherwise it is read
			// as plain UTF-8.
			if ("gzip".equalsIgnoreCase(httpConn.getHeaderField("Content-Encoding"))) {
				isContentEncoding = true;
				inputStream = new GZIPInputStream(inputStream);
			}
			String responseData = StreamUtil.readString(inputStream, "UTF-8");
			// This CloudException passes straight through query without a status report.
			if (TextUtils.isEmpty(responseData)) {
				throw new CloudException("response body is empty");
			}
			return new JSONObject(responseData);
		} finally {
			// The raw response stream is only closed when it was wrapped for gzip
			StreamUtil.closeQuietly(outputStream);
			if (isContentEncoding) {
				StreamUtil.closeQuietly(rawInputStream);
			}
		}
	}

	/**
	 * Each entry carries an index equal to its list position, and query uses that index to find
	 * the item's verdict. Other fields appear only when their option is enabled and the value is
	 * non-empty or non-zero.
	 */
	private static JSONArray buildScanInfo(CloudRequestConfig config, List scanList) throws JSONException {
		JSONArray searchInfoArray = new JSONArray();
		int scanSize = scanList.size();
		for (int i = 0; i < scanSize; i++) {
			ScanItem scanItem = (ScanItem) scanList.get(i);
			JSONObject obj = new JSONObject();
			ScanOptions options = config.getScanOptions();
			String mfMd5 = scanItem.manifestMd5;
			// includeSignatureHash controls both mf_md5 and sign_block_hash, and includeKeyHash
			// controls both new_keyhash and key_set_hash.
			if (options.includeSignatureHash() && !TextUtils.isEmpty(mfMd5)) {
				obj.put("mf_md5", mfMd5);
			}
			String newKeyhash = scanItem.newKeyHash;
			if (options.includeKeyHash() && !TextUtils.isEmpty(newKeyhash)) {
				obj.put("new_keyhash", newKeyhash);
			}
			String signBlockHash = scanItem.signBlockHash;
			if (options.includeSignatureHash() && !TextUtils.isEmpty(signBlockHash)) {
				obj.put("sign_block_hash", signBlockHash);
			}
			String keySetHash = scanItem.keySetHash;
			if (options.includeKeyHash() && !TextUtils.isEmpty(keySetHash)) {
				obj.put("key_set_hash", keySetHash);
			}
			String apkMd5 = scanItem.apkMd5;
			if (options.includeApkMd5() && !TextUtils.isEmpty(apkMd5)) {
				obj.put("apk_md5", apkMd5);
			}
			long fileSize = scanItem.apkSize;
			// Size and version code are sent as decimal strings. Size is left out when it is zero
			// or negative, and version code when it is zero.
			if (options.includeApkSize() && fileSize > 0) {
				obj.put("apk_size", String.valueOf(fileSize));
			}
			String apkPath = scanItem.appInfo.apkPath;
			if (options.includeApkPath() && !TextUtils.isEmpty(apkPath)) {
				obj.put("apk_path", apkPath);
			}
			String apkPkgName = scanItem.appInfo.getPackageName();
			if (options.includePackageName() && !TextUtils.isEmpty(apkPkgName)) {
				obj.put("apk_pkgname", apkPkgName);
			}
			long verCode = scanItem.appInfo.versionCode;
			if (options.includeVersionCode() && verCode != 0) {
				obj.put("version_code", String.valueOf(verCode));
			}
			String progName = scanItem.appInfo.getProgramName();
			if (options.includeProgramName() && !TextUtils.isEmpty(progName)) {
				obj.put("program_name", progName);
			}
			String verName = scanItem.appInfo.versionName;
			if (options.includeVersionName() && !TextUtils.isEmpty(verName)) {
				obj.put("version_name", verName);
			}
			// A first-install time of 0 becomes an empty string and is left out; any other value
			// is sent as hex, so 255 gives "ff".
			String fitim = scanItem.appInfo.firstInstallTime != 0 ? Long.toHexString(scanItem.appInfo.firstInstallTime) : "";
			if (options.includeFirstInstallTime() && !TextUtils.isEmpty(fitim)) {
				obj.put("fitim", fitim);
			}
			String lutim = scanItem.appInfo.lastUpdateTime;
			if (options.includeLastUpdateTime() && !TextUtils.isEmpty(lutim)) {
				obj.put("lutim", lutim);
			}
			obj.put("index", String.valueOf(i));
			searchInfoArray.put(obj);
		}
		return searchInfoArray;
	}
}
