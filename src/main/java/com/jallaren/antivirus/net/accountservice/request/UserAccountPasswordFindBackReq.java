/*
 * Builds the command 4 request: the common sections from Request, a Properties block holding only
 * the escaped username, then the closing tag.
 */
package com.jallaren.antivirus.net.accountservice.request;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

public class UserAccountPasswordFindBackReq extends Request{
	private ContentValues content;
	
	public UserAccountPasswordFindBackReq(ContentValues content, Context context){
		super(content, context);
		this.content = content;
		super.setCommand("4");
	}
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
	 * When the Username key is absent, an empty element is written.
	 */
	private void addProperties(){
		requestBuffer.append("<Properties>\n\t\t");
		requestBuffer.append("<Property name=\"username\">");
	    if(content.containsKey("Username"))
	    	requestBuffer.append(escapeXml(content.getAsString("Username")));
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
