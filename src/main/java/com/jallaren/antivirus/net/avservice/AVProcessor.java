package com.jallaren.antivirus.net.avservice;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;

import com.jallaren.antivirus.NqUtil;
import com.jallaren.antivirus.Security;
import com.jallaren.antivirus.appprotocol.AppValue;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.net.HttpHandler;
import com.jallaren.antivirus.net.avservice.request.Request;
import com.jallaren.antivirus.net.avservice.response.Response;
import com.melrelix.antivirus20.R;

import java.io.FileOutputStream;
import java.net.Proxy;
import java.util.ArrayList;

import org.xml.sax.SAXException;

public class AVProcessor {

    private Context context;
    private HttpHandler httpHandler;
    private boolean cancel = false;
    private int avdbsize = 0;

    public AVProcessor(Context context) {
        this.context = context;
        httpHandler = new HttpHandler();
    }

    public synchronized int process(int commandId, Handler handler, ContentValues session, AppValue app) {

        Proxy proxy = NqUtil.getApnProxy(context);
        if (proxy != null) {
            httpHandler.setProxy(proxy);
        } else {
            httpHandler.NoProxy();
        }
        app.requestCommandId = commandId;
        Request request = new Request(session, context, app);
        int result = httpHandler.sendAppServerRequest(request.getRequestBytes(commandId));
        return processResult(result, commandId, session, handler, app);
    }

    public int processResult(int result, int commandId, ContentValues session, Handler handler, AppValue app) {
        int resultId = 10;
        byte[] response = httpHandler.getResponsebytes();
        if (response == null) {
            resultId = sendSendReceiveErrorMessage(handler, commandId);
        } else {
            // 病毒库下载：直接保存返回数据
            if (app.requestCommandId == 0x000D) {
                LogUtils.logDebug("AVService", response.toString());
                FileOutputStream fos = null;
                try {
                    fos = context.openFileOutput(
                            app.downloadVirusName, Context.MODE_PRIVATE);
                    fos.write(response);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception ignored) {
                        }
                    }
                    resultId = sendFileStoreErrorMessage(handler, 0x06);
                    return resultId;
                }
                session.put("AVDBUpdateSuccess", "1");
            } else {
                String string = new String(Security.decrypt(response));
                resultId = process(string, commandId, session, handler, app);
            }
        }
        return resultId;
    }

    private synchronized int process(String information, int commandId, ContentValues session, Handler handler, AppValue app) {

        LogUtils.logDebug("AVService", information.toString());
        try {
            Response response = new Response(session, app);
            Xml.parse(information, response);
        } catch (SAXException e) {
            return sendSAXExceptionMessage(handler, commandId, null);
        }

        app.sessionInfo = getContentAsString(session, "SessionInfo");

        app.responseCommandId = getContentAsInteger(session, "Command");
        if (app.responseCommandId == 0x0001) {
            app.isDataIgnore = getContentAsboolean(session, "IsDataIgnore");
            app.errorCode = getContentAsInteger(session, "ErrorCode");
        }
        if (app.isDataIgnore) {
            LogUtils.logDebug("AVService", "Tag IsDataIgnore Y");
            return 10;
        }
        if (app.responseCommandId == 0x0010) {
            app.notificationDesc = getContentAsString(session, "Notification");
            app.notificationEvent = getContentAsInteger(session, "event");
        } else if (app.responseCommandId == 0x0015) {
            app.multiChargeDesc = getContentAsString(session, "Description");
        }
        app.purchasedVirusVersion = getContentAsString(session, "PurchasedVirusVersion");
        app.latestVirusVersion = getContentAsString(session, "LatestVirusVersion");
        app.downloadVirusName = getContentAsString(session, "lvfName");
        app.downloadVirusSize = getContentAsInteger(session, "size");
        app.downloadVirusVersion = getContentAsString(session, "version");
        app.isBalanceAdequate = getContentAsboolean(session, "IsBalanceAdequate");
        app.operationType = getContentAsInteger(session, "OperationType");
        app.chargePrompt = getContentAsString(session, "Prompt");
        if (TextUtils.isEmpty(app.chargePrompt)) {
            app.chargePrompt = getContentAsString(session, "prompt");
        }

        app.chargeReconfirmPrompt = getContentAsString(session, "ReConfirmPrompt");
        if (session.containsKey("NextStepCmd-YES")) {
            app.nextStepCmdYes = getContentAsInteger(session, "NextStepCmd-YES");
        }

        if (session.containsKey("NextStepCmd-NO")) {
            app.nextStepCmdNo = getContentAsInteger(session, "NextStepCmd-NO");
        }

        app.nextStepCmdYesTryTimes = getContentAsInteger(session, "times");

        app.chargeId = getContentAsString(session, "chargeId");

        if (app.operationType == 81) {
            app.zongSDKChargePaymentUrl = getContentAsString(session, "PaymentUrl");
            app.zongSDKChargeAppName = getContentAsString(session, "AppName");
            app.zongSDKChargeCustomerKey = getContentAsString(session, "CustomerKey");
            app.zongSDKChargeCountry = getContentAsString(session, "Country");
            app.zongSDKChargeCurrency = getContentAsString(session, "Currency");
            app.zongSDKChargeTransactionRef = getContentAsString(session, "TransactionRef");
        } else if (app.operationType == 11 //
                || app.operationType == 21 //
                || app.operationType == 31 //
                || app.operationType == 41) {
            // 扣费用到计费SMS
            app.smsChargeIsSendVisible = getContentAsboolean(session, "IsSendVisible");
            app.smsChargeSendNumber = getContentAsString(session, "Number");
            app.smsChargeSendContent = getContentAsString(session, "Content");
            app.smsChargeSendCount = getContentAsInteger(session, "Count");
            app.smsChargeIsNeedReConfirm = getContentAsboolean(session, "IsNeedReConfirm");
            app.smsChargeIsReceiveReconfirmVisible = getContentAsboolean(session,
                    "IsReceiveReconfirmVisible");
            app.smsChargeIsSendReconfirmVisible = getContentAsboolean(session,
                    "IsSendReconfirmVisible");
            app.smsChargeReconfirmWaitTime = getContentAsInteger(session, "ReconfirmWaitTime");
            app.smsChargeReconfirmNumber = getContentAsString(session, "ReconfirmNumber");
            app.smsChargeReconfirmContent = new ArrayList<String>();
            app.smsChargeReconfirmContent.add(getContentAsString(session, "ReconfirmContent"));
            app.smsChargeReconfirmMatch = getContentAsString(session, "ReconfirmMatch");
        } else if (app.operationType == 12
                || app.operationType == 22
                || app.operationType == 32
                || app.operationType == 42
                || app.operationType == 61
                || app.operationType == 62
                || app.operationType == 63) {
            // 扣费用到计费WAP
            app.wapChargeIsClickVisible = getContentAsboolean(session, "IsClickVisible");
            app.wapChargeUrl = getContentAsString(session, "URL");
            app.wapChargeInternal = getContentAsInteger(session, "Internal");
            app.wapChargeCount = getContentAsInteger(session, "Count");
            app.wapChargeRule = getContentAsString(session, "Rule");
            app.wapChargePostData = getContentAsString(session, "PostData");
            app.wapChargeIsMsgVisible = getContentAsboolean(session, "IsMsgVisible");
            app.wapChargePageIndex = getContentAsInteger(session, "PageIndex");
            app.wapChargeConfirmMatch = getContentAsString(session, "ConfirmMatch");
            app.wapChargeSuccessSign = getContentAsString(session, "SuccessSign");
            app.wapChargeCheckTime = getContentAsInteger(session, "CheckTime");
        } else if (app.operationType == 82
                || app.operationType == 51) {
            // 扣费到计费自定义页面
            app.paymentCenterUrl = getContentAsString(session, "PaymentCentreUrl");
            app.paymentCenterUrlOpenType = getContentAsInteger(session, "openType");
        }

        return 10;
    }

    private String getContentAsString(ContentValues session, String key) {
        String value = "";

        if (session.containsKey(key)) {
            value = session.getAsString(key);
        }
        return value;
    }

    private int getContentAsInteger(ContentValues session, String key) {
        int value = 0;
        if (session.containsKey(key)) {
            value = session.getAsInteger(key);
        }
        return value;
    }

    private float getContentAsfloat(ContentValues session, String key) {
        float value = 0;
        if (session.containsKey(key)) {
            value = session.getAsFloat(key);
        }
        return value;
    }

    private boolean getContentAsboolean(ContentValues session, String key) {
        String value = getContentAsString(session, key);
        return value.equals("1") || value.equalsIgnoreCase("Y") ? true : false;
    }

    private void sendMessage(ContentValues session, Handler handler, int commandId) {
        Message message;
        if (handler != null) {
            message = new Message();
            message.what = 13;

            handler.sendMessage(message);
        }
    }

    private int sendSAXExceptionMessage(Handler handler, int commandId, String str) {
        Message message;
        if (handler != null) {
            message = new Message();
            message.what = 13;
            message.arg1 = 27;
            message.obj = context.getString(R.string.SEND_RECEIVE_ERROR);
            handler.sendMessage(message);
        }
        return 16;
    }

    private int sendSendReceiveErrorMessage(Handler handler, int commandId) {
        Message message;
        if (handler != null && cancel == false) {
            message = new Message();
            message.what = 13;
            message.arg1 = 27;
            message.obj = context.getString(R.string.SEND_RECEIVE_ERROR);
            handler.sendMessage(message);
        }
        return 8;
    }

    private int sendFileStoreErrorMessage(Handler handler, int commandId) {
        Message message;
        if (handler != null) {
            message = new Message();
            message.what = 13;
            message.arg1 = 27;
            message.obj = context.getString(R.string.FILE_STORE_ERROR);
            handler.sendMessage(message);
        }
        return 17;
    }

    public void setCancel(boolean flag) {
        cancel = flag;
        httpHandler.setCancel(flag);
    }
}
