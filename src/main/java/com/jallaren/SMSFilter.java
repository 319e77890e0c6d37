/*
 * Wraps a native SMS classification library that is loaded once when the class initialises, and
 * converts Java strings into the byte arrays its methods take. init and updateFromFile accept raw
 * byte data. getSMSType classifies a message from its address and body bytes and lets only one
 * caller in at a time, since it is synchronized on the class.
 */
package com.jallaren;

import com.jallaren.antivirus.common.AppInfoUtil;

import java.io.UnsupportedEncodingException;

public class SMSFilter {
	/**
	 * 锁
	 */
	public static Object lock = new Object();
	/**
	 * 加载库文件
	 */
	static{
		AppInfoUtil.loadLibrary("libSMSFilter.so");
	}
	/**
	 * 转换为Ascii
	 */
	public static byte[] toAsciiBytes(String str) {
		if (str != null) {
			try {
				// A trailing zero byte is appended so native code can read the array as a
				// terminated string; for "ab" the result is the three bytes 97, 98, 0.
				byte[] bytes = str.getBytes("ASCII");
				byte[] bArray = new byte[bytes.length+1];
				for (int i=0; i<bytes.length; i++) {
					bArray[i] = bytes[i];
				}
				bArray[bArray.length-1] = 0x00;
				return bArray;
			} catch (UnsupportedEncodingException e) {
				return null;
			}
		}
		else {
			return null;
		}
	}
	/**
	 * 转换为Unicode
	 */
	public static byte[] toUnicodeBytes(String str) {
		if (str != null) {
			try {
				// The charset is looked up by the name "Unicode"; a null string or an unsupported
				// charset gives null.
				return str.getBytes("Unicode");
			} catch (UnsupportedEncodingException e) {
				return null;
			}
		}
		else {
			return null;
		}
	}
	
	/**
	 * init
	 */
	public static native boolean init(byte[] path);
	
	/**
	 * get sms type via address and body
	 */
	public static synchronized native int getSMSType(byte addr[], byte body[]);
	
	/**
	 * updateFromFile
	 */
	public static native int updateFromFile(byte enc_dat[], byte cap_dat[]);
}
