package com.jallaren.antivirus.net.avservice.response;

import android.content.ContentValues;
import android.text.TextUtils;

import com.jallaren.antivirus.appprotocol.AppValue;
import com.jallaren.antivirus.appprotocol.AppValue.ChargeOption;
import com.jallaren.antivirus.appprotocol.DialogBoxForSubscribe;
import com.jallaren.antivirus.appprotocol.SysMessage;
import com.jallaren.antivirus.payment.ZongPricePoint;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * SAX handler that flattens a service response into the shared ContentValues, keyed by element or
 * attribute name; repeated structures go into AppValue lists instead. A later value under the same
 * key replaces an earlier one.
 */
public class Response extends DefaultHandler2{
	private ContentValues content;
	private AppValue appValue;
	/**
	 * Holds the text of the current element. Every startElement clears it, so a parent only sees
	 * text that follows its last child.
	 */
	private StringBuffer buf;
	/**
	 * Never cleared once set, so every later Type element in the same parse goes to wapChargeType.
	 */
	private boolean isWapCharge=false;
	private boolean isNewsBox=false;
	public Response(ContentValues content,AppValue value){
		this.content=content;
		this.appValue=value;
		buf=new StringBuffer();
	}
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may deliver one text node in several chunks, so text is appended rather than
		// assigned.
		buf.append(ch,start,length);
	}

	@Override
	public void endDocument() throws SAXException {
		
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if(localName.equals("Command")||localName.equals("SessionInfo")||localName.equals("UID")
				||localName.equals("UserType")||localName.equals("LevelName")||localName.equals("IsRegistered")
				||localName.equals("Balance")
				||localName.equals("ExpiredTime")||localName.equals("IsATSEnable")||localName.equals("IsDeductEnable")||localName.equals("IsCallingEnable")
				||localName.equals("IsBankAccountEnable")||localName.equals("IsAutoUpdateEnable")
				||localName.equals("NextPayTime")||localName.equals("NextConnectTime")
				||localName.equals("NextConnectInterval")||localName.equals("IsUninstallConnect")
				||localName.equals("IsSoftWareExpired")||localName.equals("PurchasedVirusVersion")
				||localName.equals("LatestVirusVersion")||localName.equals("Alias")||localName.equals("Desc")
				||localName.equals("WapUrl")||localName.equals("OperationType")
				||localName.equalsIgnoreCase("Prompt")||localName.equals("ReConfirmPrompt")||localName.equals("PaymentCentreUrl")
				||localName.equals("NextStepCmd-YES")||localName.equals("NextStepCmd-NO")
				||localName.equals("IsSendVisible")||localName.equals("Number")||localName.equals("IsNeedReConfirm")
				||localName.equals("IsReceiveReconfirmVisible")||localName.equals("IsSendReconfirmVisible")
				||localName.equals("ReconfirmWaitTime")||localName.equals("ReconfirmNumber")||localName.equals("ReconfirmContent")
				||localName.equals("ReconfirmMatch")||localName.equals("IsClickVisible")||localName.equals("URL")
				||localName.equals("Internal")
				||localName.equals("Rule")||localName.equals("PostData")||localName.equals("IsMsgVisible")||localName.equals("PageIndex")
				||localName.equals("ConfirmMatch")||localName.equals("SuccessSign")||localName.equals("CheckTime")
				||localName.equals("AppName")||localName.equals("CustomerKey")||localName.equals("Country")||localName.equals("Currency")
				||localName.equals("TransactionRef")||localName.equals("IsBalanceAdequate")||localName.equals("LocalVirusFile")
				||localName.equals("SelectedCharge")||localName.equals("PaymentResult")
				||localName.equals("Notification")||localName.equals("Description")
				||localName.equals("ErrorCode")||localName.equals("IsDataIgnore")){
			// Blank text is not stored, so an earlier value under the same key (such as the
			// ExpiredTime attribute of MemberInfo) survives.
			if (!TextUtils.isEmpty(buf.toString().trim())) {
				content.put(localName, buf.toString().trim());
			}
			buf.setLength(0);
		}else if(localName.equals("Type")){
			if (isWapCharge) {
				appValue.wapChargeType=buf.toString().trim();
			}else{
				content.put("Type", buf.toString().trim());
			}
			buf.setLength(0);
		}else if(localName.equals("Count")){
			// Unlike the list above, these keys are stored even when empty.
			content.put("Count", buf.toString().trim());
			buf.setLength(0);
		}else if(localName.equals("Url")){
			// Overwrites any Url taken from a Notification attribute.
			content.put("Url", buf.toString().trim());
			buf.setLength(0);
		}else if(localName.equals("PaymentUrl")){
			content.put("PaymentUrl", buf.toString().trim());
			buf.setLength(0);
		}else if(localName.equalsIgnoreCase("Option")){
			if(appValue.multiChargeOptionList==null){
				appValue.multiChargeOptionList=new ArrayList<ChargeOption>();
			}
			int size=appValue.multiChargeOptionList.size();
			if(size>0){
				// Fills the option most recently added by startElement. An option with blank text
				// is dropped, so the list only keeps options that have both an id and a
				// description.
				ChargeOption option=appValue.multiChargeOptionList.get(size-1);
				option.desc = buf.toString().trim();
				if (option.desc.length() == 0) {
					appValue.multiChargeOptionList.remove(size - 1);
				}
			}
			buf.setLength(0);
		}else if(localName.equals("Message")){
			if(appValue.tempMsgList==null){
				appValue.tempMsgList=new ArrayList<SysMessage>();
			}
			// Every Message is appended, even one with blank text.
			SysMessage msg=new SysMessage();
			msg.str=buf.toString().trim();
			appValue.tempMsgList.add(msg);
			buf.setLength(0);
		}else if (localName.equals("DialogBox")) {
			// Relies on the DialogBox startElement having created the list and added this box. The
			// buffer is not cleared here.
			int size=appValue.dialogBoxList.size();
			appValue.dialogBoxList.get(size-1).content=buf.toString().trim();
		}else if(localName.equals("PurchaseKey")||localName.equals("ExactPrice")||localName.equals("Quantity")
				||localName.equals("ItemDesc")||localName.equals("Label")){
			if (!TextUtils.isEmpty(buf.toString().trim())) {
				content.put(localName, buf.toString().trim());
			}else{
				// Blank numbers become "0" so the PricePoint end can read them as a float and an
				// integer. Blank strings become "" so containsKey passes but the emptiness check
				// rejects the point.
				if (localName.equals("ExactPrice")||localName.equals("Quantity")) {
					content.put(localName, "0");
				}else{
					content.put(localName, "");
				}
			}
		}else if (localName.equals("PricePoint")) {
			if(appValue.zongSDKChargePricePoint==null){
				appValue.zongSDKChargePricePoint=new ArrayList<ZongPricePoint>();
			}
			// These keys stay in content after a PricePoint ends, so each point uses the latest
			// value seen for each child.
			if(content.containsKey("PurchaseKey")&&content.containsKey("ExactPrice")
					&&content.containsKey("Quantity")&&content.containsKey("ItemDesc")
					&&content.containsKey("Label")){
				if (!TextUtils.isEmpty(content.getAsString("PurchaseKey"))&&!TextUtils.isEmpty(content.getAsString("ItemDesc"))
						&&!TextUtils.isEmpty(content.getAsString("Label"))) {
					ZongPricePoint zpp=new ZongPricePoint(content.getAsString("PurchaseKey"),content.getAsFloat("ExactPrice"),
							content.getAsInteger("Quantity"),content.getAsString("ItemDesc"),content.getAsString("Label"));
					appValue.zongSDKChargePricePoint.add(zpp);
				}
			}
		}else if(localName.equals("Content")){
			if (!TextUtils.isEmpty(buf.toString().trim())) {
				// The NewsBox flag is never reset, so Content and Title after the news box also go
				// to its fields.
				if (isNewsBox) {
					appValue.newsBoxContent=buf.toString().trim();
				}else{
					content.put(localName, buf.toString().trim());
					buf.setLength(0);
				}
			}
		}else if (localName.equals("Title")) {
			if (!TextUtils.isEmpty(buf.toString().trim())) {
				if (isNewsBox) {
					appValue.newsBoxTitle=buf.toString().trim();
				}else{
					content.put(localName, buf.toString().trim());
					buf.setLength(0);
				}
			}
		}
	}

	@Override
	public void startDocument() throws SAXException {
		
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
			buf.setLength(0);
		if (localName.equals("MemberInfo")) {
			String s1=attributes.getValue("isMember");
			String s2=attributes.getValue("score");
			String s3=attributes.getValue("increaseSpeed");
			// ExpiredTime shares its key with the ExpiredTime element; whichever non-empty value
			// comes last wins.
			String s4=attributes.getValue("ExpiredTime");
			s1=attributes.getValue("isMember");
			if (!TextUtils.isEmpty(s1)) {
				content.put("isMember", s1);
			}
			s2=attributes.getValue("score");
			if (!TextUtils.isEmpty(s2)) {
				content.put("score", s2);
			}
			s3=attributes.getValue("increaseSpeed");
			if (!TextUtils.isEmpty(s3)) {
				content.put("increaseSpeed", s3);
			}
			s4=attributes.getValue("ExpiredTime");
			if (!TextUtils.isEmpty(s4)) {
				content.put("ExpiredTime", s4);
			}
			
		}else if(localName.equals("VirusForecast")){
			
			String s1=attributes.getValue("name");
			if (!TextUtils.isEmpty(s1)) {
				// Stored under its own key so it does not collide with the LocalVirusFile name,
				// which is stored as lvfName.
				content.put("vfName", s1);
			}	
			String s2=attributes.getValue("level");
			if (!TextUtils.isEmpty(s2)) {
				content.put("level", s2);
			}	
			String s3=attributes.getValue("levelValue");
			if (!TextUtils.isEmpty(s3)) {
				content.put("levelValue", s3);
			}	
		}else if(localName.equals("PaymentCentreUrl")){
			String s1=attributes.getValue("openType");
			if (!TextUtils.isEmpty(s1)) {
				// PaymentCentreUrl and PaymentUrl share the openType key.
				content.put("openType", s1);
			}	
		}else if(localName.equals("NextStepCmd-YES")){
			String s1=attributes.getValue("times");
			if (!TextUtils.isEmpty(s1)) {
				content.put("times", s1);
			}
		}else if (localName.equals("SmsCharge")||localName.equals("WapCharge")||
				localName.equals("ZongWapCharge")||localName.equals("ZongSDKCharge")) {
			if (localName.equals("WapCharge")) {
				isWapCharge=true;
			}
			String s1=attributes.getValue("chargeId");
			if (!TextUtils.isEmpty(s1)) {
				// All four charge kinds share one chargeId key; the last one wins.
				content.put("chargeId", s1);
			}
		}else if(localName.equals("PaymentUrl")){
			String s1=attributes.getValue("openType");
			if (!TextUtils.isEmpty(s1)) {
				content.put("openType", s1);
			}
		}else if (localName.equals("MonitotUrls")) {
			// no attributes are read for this element
		}else if (localName.equals("Notification")) {
			String s1=attributes.getValue("id");
			if (!TextUtils.isEmpty(s1)) {
				content.put("id", s1);
			}
			String s2=attributes.getValue("button");
			if (!TextUtils.isEmpty(s2)) {
				content.put("button", s2);
			}
			String s3=attributes.getValue("event");
			if (!TextUtils.isEmpty(s3)) {
				content.put("event", s3);
			}
			String s4=attributes.getValue("Url");
			if (!TextUtils.isEmpty(s4)) {
				content.put("Url", s4);
			}
			
		}else if(localName.equals("RegInfo")){
			String s1=attributes.getValue("type");
			if (!TextUtils.isEmpty(s1)) {
				if (s1.equalsIgnoreCase("wap")) {
					isWapCharge=true;
				}
				content.put("type", s1);
			}
		}else if (localName.equalsIgnoreCase("Option")) {
			String s1=attributes.getValue("id");
			// Options without an id are not added, so their closing text goes to the previous
			// option.
			if (!TextUtils.isEmpty(s1)) {
				ChargeOption option=new ChargeOption();
				option.id = s1;
				if(appValue.multiChargeOptionList==null){
					appValue.multiChargeOptionList=new ArrayList<ChargeOption>();
				}
				appValue.multiChargeOptionList.add(option);
			}
		}else if(localName.equals("Message")){
			attributes.getValue("type");
		}else if(localName.equals("LocalVirusFile")){
			String s1=attributes.getValue("version");
			if (!TextUtils.isEmpty(s1)) {
				content.put("version", s1);
			}	
			s1=attributes.getValue("name");
			if (!TextUtils.isEmpty(s1)) {
				content.put("lvfName", s1);
			}	
			s1=attributes.getValue("size");
			if (!TextUtils.isEmpty(s1)) {
				content.put("size", s1);
			}
		}else if(localName.equals("DialogBox")){
			if(appValue.dialogBoxList==null){
				appValue.dialogBoxList=new ArrayList<DialogBoxForSubscribe>();
			}
			DialogBoxForSubscribe db=new DialogBoxForSubscribe();
			String s1=attributes.getValue("postion");
			if (!TextUtils.isEmpty(s1)) {
				// A non-numeric postion throws NumberFormatException and aborts the parse.
				db.postion=Integer.valueOf(s1);
			}
			s1=attributes.getValue("isShow");
			// Only "Y", in any case, counts as shown.
			if (!TextUtils.isEmpty(s1)&&s1.equalsIgnoreCase("Y")) {
				db.isShow=true;
			}else{
				db.isShow=false;
			}
			appValue.dialogBoxList.add(db);
		}else if(localName.equals("PricePoint")){
			// Created here as well as at the end tag, so the list exists even when no point is
			// valid.
			if(appValue.zongSDKChargePricePoint==null){
				appValue.zongSDKChargePricePoint=new ArrayList<ZongPricePoint>();
			}
		}else if (localName.equals("NewsBox")) {
			String s1=attributes.getValue("isShow");
			if (!TextUtils.isEmpty(s1)&&s1.equalsIgnoreCase("Y")) {
				isNewsBox=true;
			}else{
				isNewsBox=false;
			}
			s1=attributes.getValue("postion");
			if (!TextUtils.isEmpty(s1)) {
				appValue.newsBoxPosition=s1;
			}
		}
	}
}
