package com.jallaren.antivirus.net.contactservice.request;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.jallaren.antivirus.Security;

import java.io.File;

/**
 * A contacts server request: the user server's header, mobile, client and service parts, then
 * the backup's ContactInfo, sent through Security.ecrypt. Commands: 901 asks where to upload a
 * backup, 902 asks where to download the last one.
 */
public class Request extends com.jallaren.antivirus.net.accountservice.request.Request {
    private ContentValues content;

    public Request(ContentValues content, Context context) {
        super(content, context);
        this.content = content;
    }

    private static String escapeXml(String value) {
        return value == null ? "" : TextUtils.htmlEncode(value);
    }

    private void addContactInfo() {
        requestBuffer.append("<ContactInfo>\n\t\t");
        requestBuffer.append("<ContentType>");
        requestBuffer.append(escapeXml(content.getAsString("ContentType")));
        requestBuffer.append("</ContentType>\n\t\t");
        requestBuffer.append("<Username>");
        requestBuffer.append(escapeXml(content.getAsString("Username")));
        requestBuffer.append("</Username>\n\t\t");
        requestBuffer.append("<Password>");
        requestBuffer.append(escapeXml(content.getAsString("Password")));
        requestBuffer.append("</Password>\n\t\t");
        requestBuffer.append("<IsAutoBackup>");
        requestBuffer.append("true".equalsIgnoreCase(content.getAsString("IsAutoBackup")) ? "Y" : "N");
        requestBuffer.append("</IsAutoBackup>\n\t\t");
        // The length of the file to upload, so the server knows when the last packet has come.
        String uploadFile = content.getAsString("UploadFileName");
        if (!TextUtils.isEmpty(uploadFile)) {
            requestBuffer.append("<FileLength>");
            requestBuffer.append(new File(uploadFile).length());
            requestBuffer.append("</FileLength>\n\t");
        }
        requestBuffer.append("</ContactInfo>\n");
    }

    @Override
    public String getRequestXML() {
        addHeadString();
        addMobileInfo();
        addClientInfo();
        addServiceInfo();
        addContactInfo();
        requestBuffer.append("</Request>");
        return requestBuffer.toString();
    }

    @Override
    public byte[] getRequestBytes() {
        return Security.ecrypt(getRequestXML().getBytes());
    }
}
