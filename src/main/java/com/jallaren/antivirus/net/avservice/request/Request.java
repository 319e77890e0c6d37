/*
 * Builds an XML request document for a remote antivirus service and returns it as the byte array
 * produced by Security.ecrypt. getRequestBytes stores the command id, then getRequestXML calls the
 * section builders in a fixed order, each appending to the shared requestBuffer. The header,
 * mobile, client, service and charges sections appear for every command. The SpecificInfo
 * section's children depend on the command id. Values come from the ContentValues map, the
 * AppValue fields, Preferences and the NQSPFManager preferences, and the finished XML is logged
 * before it is returned.
 */
package com.jallaren.antivirus.net.avservice.request;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.jallaren.antivirus.Preferences;
import com.jallaren.antivirus.Security;
import com.jallaren.antivirus.Value;
import com.jallaren.antivirus.appprotocol.AppValue;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.NQSPFManager;

public class Request {

    /**
     * Collects the whole document as the builders append to it; it is public, so callers can read
     * the text after a request is built.
     */
    public StringBuffer  requestBuffer;
    /**
     * Device and service values looked up by string keys such as "IMEI", "LAC", "UID" and
     * "IsBackground"; a missing key usually leaves the element empty or falls back to a default.
     */
    private ContentValues content;
    /**
     * Supplies the mandatory flag, session text, charge fields and download file name written into
     * the header, charges and download sections.
     */
    private AppValue      appValue;
    private Context context;
    /**
     * Set only by getRequestBytes and read later by addHeadString and addSpecificInfo, so it must
     * be assigned before the XML is built.
     */
    private int commandId;

    public Request(ContentValues content, Context context, AppValue appValue) {
        this.content = content;
        this.context = context;
        this.appValue = appValue;
        requestBuffer = new StringBuffer();
    }
    
    /**
     * Leaves content and appValue unassigned, although the header, mobile, service and charges
     * builders read them.
     */
    public Request(Context context){
    	requestBuffer = new StringBuffer();
    	this.context = context;
    }

    /**
     * Storing commandId first is required because the XML builders read the field rather than
     * taking it as a parameter; the text is turned into bytes with the platform default charset,
     * which on Android is UTF-8, matching the XML declaration.
     */
    public byte[] getRequestBytes(int commandId) {
    	this.commandId = commandId;
        byte[] encrypt_bytes = Security.ecrypt(getRequestXML().getBytes());
        return encrypt_bytes;
    }

    /**
     * The call order fixes the element order in the document: header, MobileInfo, ClientInfo,
     * ServiceInfo, ChargesInfo, SpecificInfo, then the closing Request tag that addEndString
     * writes.
     */
    private String getRequestXML() {
        addHeadString();
        addMobileInfo();
        addClientInfo();
        addServiceInfo();
        addChargesInfo();        
        addSpecificInfo();
        addEndString();
        LogUtils.logDebug("AVService", requestBuffer.toString());
        return requestBuffer.toString();
    }

    /**
     * Opens the document and the Request root, which stays open until addEndString closes it; the
     * command id is written as a decimal number, for example 13 gives <Command>13</Command>.
     */
    private void addHeadString() {
    	requestBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        requestBuffer.append("<Request>\n");
        requestBuffer.append("\t<Protocol>");
        requestBuffer.append("A-AV/5.0");
        requestBuffer.append("</Protocol>\n\t<Command>");
        requestBuffer.append(commandId);
        requestBuffer.append("</Command>\n\t<IsMandatory>");
        // The boolean is rendered as Y or N, the same convention the IsBackground elements use.
        if(appValue.isMandatory){
        	requestBuffer.append("Y");
        }else{
        	requestBuffer.append("N");
        }
        requestBuffer.append("</IsMandatory>\n\t<SessionInfo>");
        // A null or empty session leaves an empty SessionInfo element rather than omitting it, so
        // the element is always present.
        if(!TextUtils.isEmpty(appValue.sessionInfo)){
        	requestBuffer.append(appValue.sessionInfo);
        }
        requestBuffer.append("</SessionInfo>\n");
    }

    private void addEndString() {
        requestBuffer.append("</Request>");
    }

    private void addMobileInfo() {
        requestBuffer.append("\t<MobileInfo>\n");
        requestBuffer.append("\t\t<Model>");
        requestBuffer.append(Value.Model);
        requestBuffer.append("</Model>\n");
        requestBuffer.append("\t\t<Language>");
        requestBuffer.append(CommonMethod.getPlatformLanguage());
        requestBuffer.append("</Language>\n");
        requestBuffer.append("\t\t<Country>");
        requestBuffer.append("86");
        requestBuffer.append("</Country>\n");
        requestBuffer.append("\t\t<IMEI>");
        // IMEI and IMSI have no fallback; a missing value yields an empty element.
        if(content.getAsString("IMEI") != null) {
            requestBuffer.append(content.getAsString("IMEI"));
        }
        requestBuffer.append("</IMEI>\n");
        requestBuffer.append("\t\t<IMSI>");
        if(content.getAsString("IMSI") != null) {
            requestBuffer.append(content.getAsString("IMSI"));
        }
        requestBuffer.append("</IMSI>\n");
        requestBuffer.append("\t\t<SMSCenter>");
        // SMSCenter, LAC and CellID fall back to "1" when the key is absent or its value is the
        // empty string; for example content with LAC="" produces <LAC>1</LAC>.
        if (content.containsKey("SC") && !content.getAsString("SC").equals("")) {
            requestBuffer.append(content.getAsString("SC"));
        } else {
            requestBuffer.append("1");
        }
        requestBuffer.append("</SMSCenter>\n");
        requestBuffer.append("\t\t<LAC>");
        if (content.containsKey("LAC") && !content.getAsString("LAC").equals("")) {
            requestBuffer.append(content.getAsString("LAC"));
        } else {
            requestBuffer.append("1");
        }
        requestBuffer.append("</LAC>\n");
        requestBuffer.append("\t\t<CellID>");
        if (content.containsKey("CellID") && !content.getAsString("CellID").equals("")) {
            requestBuffer.append(content.getAsString("CellID"));
        } else {
            requestBuffer.append("1");
        }
        requestBuffer.append("</CellID>\n");
        requestBuffer.append("\t\t<APN>");
        // Unlike the elements above, a missing or empty APN stays empty; the else branch appends
        // nothing.
        if (content.containsKey("APN") && !content.getAsString("APN").equals("")) {
            requestBuffer.append(content.getAsString("APN"));
        } else {
            requestBuffer.append("");
        }
        requestBuffer.append("</APN>\n");
        requestBuffer.append("\t\t<Timezone>");
        requestBuffer.append(Value.TIMEZONE);
        requestBuffer.append("</Timezone>\n");
        requestBuffer.append("\t</MobileInfo>\n");
    }

    private void addClientInfo() {
        requestBuffer.append("\t<ClientInfo>\n");
        requestBuffer.append("\t\t<SoftLanguage>");
        requestBuffer.append(CommonMethod.getPlatformLanguage());
        requestBuffer.append("</SoftLanguage>\n");
        requestBuffer.append("\t\t<PlatformID>");
        requestBuffer.append("351");
        requestBuffer.append("</PlatformID>\n");
        requestBuffer.append("\t\t<EditionID>");
        requestBuffer.append(Value.EditionID);
        requestBuffer.append("</EditionID>\n");
        requestBuffer.append("\t\t<SubCoopID>");
        // SubCoopID comes from stored preferences through the Context, not from the content map.
        requestBuffer.append(Preferences.getPreferences(context).getChanelIdStore());
        requestBuffer.append("</SubCoopID>\n");
        requestBuffer.append("\t</ClientInfo>\n");
    }

    private void addServiceInfo() {
        requestBuffer.append("\t<ServiceInfo>\n");
        requestBuffer.append("\t\t<UID>");
        // UID and LocalVirusVersion are copied only when their keys exist; otherwise the elements
        // are written empty.
        if(content.containsKey("UID"))
        	requestBuffer.append( content.getAsString("UID"));
        requestBuffer.append("</UID>\n");
        requestBuffer.append("\t\t<Business>");
        requestBuffer.append("101");
        requestBuffer.append("</Business>\n");
        requestBuffer.append("\t\t<LocalVirusVersion>");
        if(content.containsKey("LocalVirusVersion"))
        	requestBuffer.append(content.getAsString("LocalVirusVersion"));
        requestBuffer.append("</LocalVirusVersion>\n");
        requestBuffer.append("\t\t<ClientScene>");
        // ClientScene defaults to 0 when the key is absent.
        if(content.containsKey("ClientScene"))
        	requestBuffer.append(content.getAsString("ClientScene"));
        else
        	requestBuffer.append(0);
        requestBuffer.append("</ClientScene>\n");
        requestBuffer.append("\t</ServiceInfo>\n");
    }
    
    private void addChargesInfo() {
        requestBuffer.append("\t<ChargesInfo>\n");
        requestBuffer.append("\t\t<SelectedCharges>");
        // Selected charge and charge id are written only when non-empty.
        if(!TextUtils.isEmpty(appValue.selectedCharge)){
            requestBuffer.append(appValue.selectedCharge);
        }
        requestBuffer.append("</SelectedCharges>\n");
        requestBuffer.append("\t\t<PaymentResult>");
        // PaymentResult is written only when it is positive; a value of 0 gives
        // <PaymentResult></PaymentResult>.
        if(appValue.paymentResult > 0){
            requestBuffer.append(appValue.paymentResult);
        }
        requestBuffer.append("</PaymentResult>\n");
        requestBuffer.append("\t\t<ChargeId>");
        if(!TextUtils.isEmpty(appValue.chargeId)){
            requestBuffer.append(appValue.chargeId);
        }
        requestBuffer.append("</ChargeId>\n");
        requestBuffer.append("\t</ChargesInfo>\n");
    }
    
    private void addAdvertInfo() {
    	requestBuffer.append("<AdvertInfos>");    	
    	requestBuffer.append("</AdvertInfos>");
	}
 
    private void addSpecificInfo() {
        requestBuffer.append("\t<SpecificInfo>\n");
        
        // The command id chooses which children go inside SpecificInfo; an id not listed here,
        // such as 3, leaves the element empty but still present.
        switch (commandId) {
        case 2:
            addCardChargeSpecificInfo();
            break;
        case 5:
        	addFeedbackSpecificInfo();
        	break;
        case 11:
        	addCheckAVDBSpecificInfo();
        	break;
        case 12:
        	addUpdateAVDBSpecificInfo();
        	break;
        case 13:
        	addDownloadAVDBSpecificInfo();
        	break;
        case 16:
        	addPeriodicalConnectSpecificInfo();
        	break;
        case 18:
        	addUninstallConnectSpecificInfo();
        	break;
        case 19:
            addRegisterSpecificInfo();
            break;
        case 22:
        	addUpdateFreeDataSpecificInfo();
        	break;
        case 27:
        	addUpdateSpecificKillerSpecificInfo();
        	break;
        default:
        	break;
        }
        
		requestBuffer.append("\t</SpecificInfo>\n");
	}

	/**
	 * Register (command 19) sends three empty placeholder elements.
	 */
	private void addRegisterSpecificInfo() {
		requestBuffer.append("\t\t<AdditionInfo>");
		requestBuffer.append("</AdditionInfo>\n");
		requestBuffer.append("\t\t<LogInfo>");
		requestBuffer.append("</LogInfo>\n");
		requestBuffer.append("\t\t<CardNumber>");
		requestBuffer.append("</CardNumber>\n");
	}
	
	/** Command 5 sends the feedback form that FeedbackActivity stored. */
	private void addFeedbackSpecificInfo() {
		// keys and tags are parallel arrays, so index i pairs a preference key with its element
		// name; the three entries must stay aligned. A preference that was never saved reads as
		// "", giving an empty element.
		NQSPFManager.EnumJallaRen[] keys = { NQSPFManager.EnumJallaRen.feedback_content,
				NQSPFManager.EnumJallaRen.feedback_email, NQSPFManager.EnumJallaRen.feedback_phone };
		String[] tags = { "FeedbackContent", "Email", "PhoneNumber" };
		for (int i = 0; i < keys.length; i++) {
			String text = NQSPFManager.getInstance(context).jallarenPrefs.getString(keys[i], "");
			requestBuffer.append("\t\t<").append(tags[i]).append(">");
			// The stored text is user input, so htmlEncode turns characters such as < and & into
			// entities and they cannot break the surrounding markup.
			requestBuffer.append(TextUtils.htmlEncode(text == null ? "" : text));
			requestBuffer.append("</").append(tags[i]).append(">\n");
		}
	}

	/**
	 * Card charge (command 2) sends only an empty CardNumber element.
	 */
	private void addCardChargeSpecificInfo() {
		requestBuffer.append("\t\t<CardNumber>");
		requestBuffer.append("</CardNumber>\n");
	}
	
	/**
	 * For command 22, IsBackground is Y only when the key exists and holds true; an absent key
	 * gives N. The version elements after it are always empty.
	 */
	private void addUpdateFreeDataSpecificInfo() {
		requestBuffer.append("\t\t<IsBackground>");
        if(content.containsKey("IsBackground")){
        	boolean bg = content.getAsBoolean("IsBackground");
        	if(bg){
        		requestBuffer.append("Y");
        	}else {
        		requestBuffer.append("N");
            }
        }else{
        	requestBuffer.append("N");
        }
        requestBuffer.append("</IsBackground>\n");
		requestBuffer.append("\t\t<MaliciousSmsVersion>");
		requestBuffer.append("</MaliciousSmsVersion>\n");
		requestBuffer.append("\t\t<FirewallVersion>");
		requestBuffer.append("</FirewallVersion>\n");
		requestBuffer.append("\t\t<ProcessVersion>");
		requestBuffer.append("</ProcessVersion>\n");
		requestBuffer.append("\t\t<MiscDataVersion>");
		requestBuffer.append("</MiscDataVersion>\n");
		requestBuffer.append("\t\t<TrojanDataVersion>");
		requestBuffer.append("</TrojanDataVersion>\n");
		requestBuffer.append("\t\t<DeductFeeDataVersion>");
		requestBuffer.append("</DeductFeeDataVersion>\n");
	}
	
	/**
	 * Command 11 carries only the IsBackground flag, computed the same way as in the other update
	 * commands.
	 */
	private void addCheckAVDBSpecificInfo() {
		requestBuffer.append("\t\t<IsBackground>");
        if(content.containsKey("IsBackground")){
        	boolean bg = content.getAsBoolean("IsBackground");
        	if(bg){
        		requestBuffer.append("Y");
        	}else {
        		requestBuffer.append("N");
            }
        }else{
        	requestBuffer.append("N");
        }
        requestBuffer.append("</IsBackground>\n");
	}
	
	/**
	 * Command 12 adds TargetVirusVersion after the flag, copied from content when the key exists
	 * and empty otherwise.
	 */
	private void addUpdateAVDBSpecificInfo() {
		requestBuffer.append("\t\t<IsBackground>");
        if(content.containsKey("IsBackground")){
        	boolean bg = content.getAsBoolean("IsBackground");
        	if(bg){
        		requestBuffer.append("Y");
        	}else {
        		requestBuffer.append("N");
            }
        }else{
        	requestBuffer.append("N");
        }
        requestBuffer.append("</IsBackground>\n");
        requestBuffer.append("\t\t<TargetVirusVersion>");
        if(content.containsKey("TargetVirusVersion"))
        	requestBuffer.append(content.getAsString("TargetVirusVersion"));
        requestBuffer.append("</TargetVirusVersion>\n");
	}
	
	/**
	 * Command 13 names the file to download from appValue.downloadVirusName, which stays empty
	 * when unset. IsLastFile is always Y.
	 */
	private void addDownloadAVDBSpecificInfo() {
		requestBuffer.append("\t\t<IsBackground>");
        if(content.containsKey("IsBackground")){
        	boolean bg = content.getAsBoolean("IsBackground");
        	if(bg){
        		requestBuffer.append("Y");
        	}else {
        		requestBuffer.append("N");
            }
        }else{
        	requestBuffer.append("N");
        }
        requestBuffer.append("</IsBackground>\n");
		requestBuffer.append("\t\t<VirusFileName>");
		if(!TextUtils.isEmpty(appValue.downloadVirusName)){
			requestBuffer.append(appValue.downloadVirusName);
        }
		requestBuffer.append("</VirusFileName>\n");
		requestBuffer.append("\t\t<IsLastFile>");
		requestBuffer.append("Y");
		requestBuffer.append("</IsLastFile>\n");
	}
	
	/**
	 * Command 27 sends the background flag followed by an empty InstalledApps element.
	 */
	private void addUpdateSpecificKillerSpecificInfo() {
		requestBuffer.append("\t\t<IsBackground>");
        if(content.containsKey("IsBackground")){
        	boolean bg = content.getAsBoolean("IsBackground");
        	if(bg){
        		requestBuffer.append("Y");
        	}else {
        		requestBuffer.append("N");
            }
        }else{
        	requestBuffer.append("N");
        }
        requestBuffer.append("</IsBackground>\n");
		requestBuffer.append("\t\t<InstalledApps>");
		requestBuffer.append("</InstalledApps>\n");
	}
	
	/**
	 * Periodical connect (command 16) sends the background flag followed by empty version,
	 * addition, log and firewall elements.
	 */
	private void addPeriodicalConnectSpecificInfo() {
		requestBuffer.append("\t\t<IsBackground>");
        if(content.containsKey("IsBackground")){
        	boolean bg = content.getAsBoolean("IsBackground");
        	if(bg){
        		requestBuffer.append("Y");
        	}else {
        		requestBuffer.append("N");
            }
        }else{
        	requestBuffer.append("N");
        }
        requestBuffer.append("</IsBackground>\n");
		requestBuffer.append("\t\t<MaliciousSmsVersion>");
		requestBuffer.append("</MaliciousSmsVersion>\n");
		requestBuffer.append("\t\t<FirewallVersion>");
		requestBuffer.append("</FirewallVersion>\n");
		requestBuffer.append("\t\t<ProcessVersion>");
		requestBuffer.append("</ProcessVersion>\n");
		requestBuffer.append("\t\t<MiscDateVersion>");
		requestBuffer.append("</MiscDateVersion>\n");
		requestBuffer.append("\t\t<TrojanDataVersion>");
		requestBuffer.append("</TrojanDataVersion>\n");
		requestBuffer.append("\t\t<AdditionInfo>");
		requestBuffer.append("</AdditionInfo>\n");
		requestBuffer.append("\t\t<LogInfo>");
		requestBuffer.append("</LogInfo>\n");
		requestBuffer.append("\t\t<FirewallInfo>");
		requestBuffer.append("</FirewallInfo>\n");
	}
	
	/**
	 * Uninstall connect (command 18) sends only empty AdditionInfo and LogInfo elements.
	 */
	private void addUninstallConnectSpecificInfo() {
		requestBuffer.append("\t\t<AdditionInfo>");
		requestBuffer.append("</AdditionInfo>\n");
		requestBuffer.append("\t\t<LogInfo>");
		requestBuffer.append("</LogInfo>\n");
	}
    
}
