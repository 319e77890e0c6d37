/*
 * Keeps the timings of one website visit in the private preferences file "MaliciousWebsiteLog" and
 * appends them as one CSV line to a performance file in the app's files directory. Callers set the
 * start time, the URL and the server timings one by one; each setter commits at once. They then
 * call writeUrlLogToFile to append the record, and clearEditor wipes every stored value. Any value
 * that was never set reads back as "-1".
 */
package com.jallaren.antivirus.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallaren.antivirus.cloud.model.xml.XmlUtils;

import app.core.MemberPrefs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

public class MaliciousWebsite {
	private Context mContext = null;
	private SharedPreferences sp;
	
	public MaliciousWebsite(Context context) {
		mContext = context;
		// Every setter and getter shares this one preferences file, so two instances built on the
		// same context see the same values.
		sp = mContext.getSharedPreferences("MaliciousWebsiteLog", Context.MODE_PRIVATE);
	}
	
	public void clearEditor() {
		sp.edit().clear().commit();
	}
	
	public void setMaliciousWebsiteStartTime(String malicious_website_start_time) {
		sp.edit().putString("malicious_website_start_time", malicious_website_start_time).commit();
	}
	
	public String getMaliciousWebsiteStartTime() {
		// "-1" marks a value that was never set, and it is written into the log line as is.
		return sp.getString("malicious_website_start_time", "-1");
	}
	
	public void setVisitUrl(String visit_url) {
		sp.edit().putString("visit_url", visit_url).commit();
	}
	
	public String getVisitUrl() {
		return sp.getString("visit_url", "-1");
	}
	
	public void setVisitUrlUsetime(String visit_url_usetime) {
		sp.edit().putString("visit_url_usetime", visit_url_usetime).commit();
	}
	
	public String getVisitUrlUsetime() {
		return sp.getString("visit_url_usetime", "-1");
	}
	
	public void setVisitNqServerUsetime(String visit_nqserver_usetime) {
		sp.edit().putString("visit_nqserver_usetime", visit_nqserver_usetime).commit();
	}
	
	public String getVisitNqServerUsetime() {
		return sp.getString("visit_nqserver_usetime", "-1");
	}
	
	public void setClientReceiveNqServerUsetime(String client_receive_nqserver_usetime) {
		sp.edit().putString("client_receive_nqserver_usetime", client_receive_nqserver_usetime).commit();
	}
	
	public String getClientReceiveNqServerUsetime() {
		return sp.getString("client_receive_nqserver_usetime", "-1");
	}
	
	/**
	 * Builds a single line of seven double-quoted, comma-separated fields in fixed order: start
	 * time, user id, the literal "0", visit URL, local IP, server use time and client-receive use
	 * time. With nothing set and uid "u1", the line begins "-1","u1","0","-1".
	 */
	public void writeUrlLogToFile() {
		StringBuffer performance_datBuffer = new StringBuffer();
		performance_datBuffer.append('"');
		performance_datBuffer.append(this.getMaliciousWebsiteStartTime());
		performance_datBuffer.append('"');
		performance_datBuffer.append(",");
		performance_datBuffer.append('"');
		String uid = MemberPrefs.getUid(mContext);
		// An empty or missing member uid falls back to the IMEI, so the second field always names
		// the device.
		if (uid == null || uid.length() == 0) {
			uid = AppInfoUtil.getImei(mContext);
		}
		performance_datBuffer.append(uid);
		performance_datBuffer.append('"');
		performance_datBuffer.append(",");
		performance_datBuffer.append('"');
		performance_datBuffer.append("0");
		performance_datBuffer.append('"');
		performance_datBuffer.append(",");
		performance_datBuffer.append('"');
		performance_datBuffer.append(this.getVisitUrl());
		performance_datBuffer.append('"');
		performance_datBuffer.append(",");
		performance_datBuffer.append('"');
		performance_datBuffer.append(CommonMethod.getLocalIpAddress());
		performance_datBuffer.append('"');
		performance_datBuffer.append(",");
		performance_datBuffer.append('"');
		performance_datBuffer.append(this.getVisitNqServerUsetime());
		performance_datBuffer.append('"');
		performance_datBuffer.append(",");
		performance_datBuffer.append('"');
		performance_datBuffer.append(this.getClientReceiveNqServerUsetime());
		performance_datBuffer.append('"');
		performance_datBuffer.append('\n');
		
		String performanceStr = performance_datBuffer.toString();
		
		// The path is the files-dir string joined directly to the constant, so the constant itself
		// supplies any separator.
		File fileInst = new File(mContext.getFilesDir() + XmlUtils.URL_PERFORMANCE_DAT);
		
		try {
			if (!fileInst.exists()) {
				fileInst.createNewFile();
			}
			// Opened in append mode, so each call adds one line after earlier records instead of
			// replacing them.
			FileWriter writer = new FileWriter(mContext.getFilesDir() + XmlUtils.URL_PERFORMANCE_DAT, true);
			try {
				writer.write(new String(performanceStr.getBytes()));
				writer.flush();
			} finally {
				writer.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
}
