/*
 * Builds the command 1 request carrying username, password and email in a Properties block after
 * the common sections from Request. The password is sent as the result of SHA1Util.hex_sha1, not
 * the plain text that the login and password-change requests send.
 */
package com.jallaren.antivirus.net.accountservice.request;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.jallaren.antivirus.SHA1Util;

public class UserAccountCreateReq extends Request{
	private ContentValues content;
	
	public UserAccountCreateReq(ContentValues content, Context context){
		super(content, context);
		this.content = content;
		super.setCommand("1");
	}
	/**
	 * Same order as Request.getRequestXML, with Properties inserted just before the closing tag.
	 */
	public String getRequestXML(){
		addHeadString();
		addMobileInfo();
		addClientInfo();
		addServiceInfo();
		addProperties();
		requestBuffer.append("</Request>");
		return requestBuffer.toString();
	}
	
	/**
	 * Each missing key gives an empty property element; username and email are escaped.
	 */
	private void addProperties(){
		requestBuffer.append("<Properties>\n\t\t");
		requestBuffer.append("<Property name=\"username\">");
	    if(content.containsKey("Username"))
	    	requestBuffer.append(escapeXml(content.getAsString("Username")));
	    requestBuffer.append("</Property>\n\t\t");
	    
	    requestBuffer.append("<Property name=\"password\">");
	    if(content.containsKey("Password"))
	    	requestBuffer.append(SHA1Util.hex_sha1(content.getAsString("Password")));
	    requestBuffer.append("</Property>\n\t\t");
	    
	    requestBuffer.append("<Property name=\"email\">");
	    if(content.containsKey("Email"))
	    	requestBuffer.append(escapeXml(content.getAsString("Email")));
	    requestBuffer.append("</Property>\n\t");
	    
	    requestBuffer.append("</Properties>\n");
	}
	private static String escapeXml(String value){
		return value == null ? null : TextUtils.htmlEncode(value);
	}
	@Override
	public byte[] getRequestBytes(){
		return getRequestXML().getBytes();
	}

}
