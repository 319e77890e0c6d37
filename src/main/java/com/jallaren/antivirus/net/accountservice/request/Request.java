/*
 * Builds the XML body of an account-service request by appending sections to one shared
 * StringBuffer: a header with protocol and command, then mobile, client and service blocks, then
 * the closing Request tag. Call setCommand before getRequestXML, because addHeadString writes
 * whatever command holds at that moment. The mobile and service blocks read the ContentValues, so
 * they need the two-argument constructor. Nothing here clears the buffer, so a second
 * getRequestXML call appends a second document after the first. Subclasses reuse the add methods
 * and put their own Properties block before the closing tag.
 */
package com.jallaren.antivirus.net.accountservice.request;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.jallaren.antivirus.Preferences;
import com.jallaren.antivirus.Value;
import com.jallaren.antivirus.common.CommonMethod;

public class Request {
	/**
	 * Public so subclasses can append their own sections directly; all output builds up here
	 * across calls.
	 */
	public StringBuffer	requestBuffer;
	private ContentValues content;
	private Context       context;
	private String        command;
	
	public void setCommand(String command){
		this.command = command;
	}
	public Request(ContentValues content, Context context){
		this.content = content;
		this.context = context;
		requestBuffer = new StringBuffer();
	}
	public Request(Context context){
		this.context = context;
		requestBuffer = new StringBuffer();
	}
	/**
	 * TextUtils.htmlEncode escapes markup characters such as &, < and >; a null input returns null
	 * instead of throwing.
	 */
	private static String escapeXml(String value){
		return value == null ? null : TextUtils.htmlEncode(value);
	}
	/**
	 * IMEI, IMSI, SMSCenter and APN are skipped when their value is null, CellID and LAC only when
	 * the key is absent; a skipped field still writes an empty element. Model and Language come
	 * from other classes and are appended unescaped.
	 */
	public void addMobileInfo(){
		requestBuffer.append("<MobileInfo>\n\t\t");
		
		requestBuffer.append("<Model>");
		requestBuffer.append(Value.Model);
		requestBuffer.append("</Model>\n\t\t");
		
		requestBuffer.append("<Language>");
		requestBuffer.append(CommonMethod.getPlatformLanguage());
		requestBuffer.append("</Language>\n\t\t");
		
		requestBuffer.append("<Country>");
		// Fixed literal; the country is not read from content.
		requestBuffer.append("86");
		requestBuffer.append("</Country>\n\t\t");
		
		requestBuffer.append("<IMEI>");
		if(null != content.getAsString("IMEI"))
			requestBuffer.append(escapeXml(content.getAsString("IMEI")));
		requestBuffer.append("</IMEI>\n\t\t");
		
		requestBuffer.append("<IMSI>");
		if(null != content.getAsString("IMSI"))
			requestBuffer.append(escapeXml(content.getAsString("IMSI")));
		requestBuffer.append("</IMSI>\n\t\t");
		
		requestBuffer.append("<SMSCenter>");
		if(null != content.getAsString("SC"))
			requestBuffer.append(escapeXml(content.getAsString("SC")));
		requestBuffer.append("</SMSCenter>\n\t\t");
		
		requestBuffer.append("<CellID>");
		if(content.containsKey("CellID"))
			requestBuffer.append(escapeXml(content.getAsString("CellID")));
		requestBuffer.append("</CellID>\n\t\t");
		
		requestBuffer.append("<LAC>");
		if(content.containsKey("LAC"))
			requestBuffer.append(escapeXml(content.getAsString("LAC")));
		requestBuffer.append("</LAC>\n\t\t");
		
		requestBuffer.append("<APN>");
		if(null != content.getAsString("APN"))
			requestBuffer.append(escapeXml(content.getAsString("APN")));
		requestBuffer.append("</APN>\n\t");
		
		requestBuffer.append("</MobileInfo>\n\t");
	}
	
	/**
	 * Uses only fixed literals, Value.EditionID and the stored channel id from Preferences, so it
	 * needs context but not content.
	 */
	public void addClientInfo(){
		requestBuffer.append("<ClientInfo>\n\t\t");
		
		requestBuffer.append("<SoftLanguage>");
				requestBuffer.append("31");
		requestBuffer.append("</SoftLanguage>\n\t\t");
			
		requestBuffer.append("<PlatformID>");
		requestBuffer.append("351");
		requestBuffer.append("</PlatformID>\n\t\t");
		
		requestBuffer.append("<EditionID>");
		requestBuffer.append(Value.EditionID);
		requestBuffer.append("</EditionID>\n\t\t");
		
		requestBuffer.append("<SubCoopID>");
		String subCoopID = Preferences.getPreferences(context).getChanelIdStore();
		requestBuffer.append(subCoopID);
		requestBuffer.append("</SubCoopID>\n\t");
		requestBuffer.append("</ClientInfo>\n\t");
			
	}
	
	/**
	 * UID is escaped and written only when the key is present; Business is a fixed literal.
	 */
	public void addServiceInfo(){
		requestBuffer.append("<ServiceInfo>\n\t\t");
		
		requestBuffer.append("<UID>");
		if(content.containsKey("UID"))
		    requestBuffer.append(escapeXml(content.getAsString("UID")));
	    requestBuffer.append("</UID>\n\t\t");
	    
	    requestBuffer.append("<Business>");
	    requestBuffer.append("101");
	    requestBuffer.append("</Business>\n\t");
		
		requestBuffer.append("</ServiceInfo>\n\t");
	}
	/**
	 * Has to run first because it writes the XML declaration and opens the Request root element;
	 * the command is appended as-is without escaping.
	 */
	public void addHeadString(){
		requestBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		requestBuffer.append("<Request>");
		
		requestBuffer.append("	<Protocol>");
		requestBuffer.append("1.0.0");
		requestBuffer.append("</Protocol>\n	");
		
		requestBuffer.append("<Command>");
		requestBuffer.append(command);
		requestBuffer.append("</Command>\n	");
	}
	
	/**
	 * The order is fixed: the header opens the root, the three blocks follow, and the closing tag
	 * must come last.
	 */
	public String getRequestXML(){
		addHeadString();
		addMobileInfo();
		addClientInfo();
		addServiceInfo();
		
		
		requestBuffer.append("</Request>");
		return requestBuffer.toString();
	}
	
	/**
	 * String.getBytes() uses the platform default charset, which is UTF-8 on Android and matches
	 * the declaration.
	 */
	public byte[] getRequestBytes(){
		return getRequestXML().getBytes();
	}

}
