package com.jallaren.telephony.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends text messages and hands incoming ones to the listeners that are added. While any listener
 * is added it receives the phone's SMS_RECEIVED broadcast (RECEIVE_SMS permission).
 */
public class SmsMonitor {
    private static SmsMonitor instance;

    private final Context context;
    private final List<SmsListener> listeners = new ArrayList<SmsListener>();
    private BroadcastReceiver receiver;

    private SmsMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SmsMonitor getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SmsMonitor(context);
        }
        return instance;
    }

    public synchronized void addListener(SmsListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (onMessages(Telephony.Sms.Intents.getMessagesFromIntent(intent))
                            && isOrderedBroadcast()) {
                        abortBroadcast();
                    }
                }
            };
            IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
            filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        }
    }

    public synchronized void removeListener(SmsListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Hands one message to the listeners, highest priority first, until one consumes it. True
     * when one did.
     */
    public boolean dispatch(String number, String content) {
        List<SmsListener> ordered;
        synchronized (this) {
            ordered = new ArrayList<SmsListener>(listeners);
        }
        Collections.sort(ordered, new Comparator<SmsListener>() {
            @Override
            public int compare(SmsListener a, SmsListener b) {
                return b.getPriority() - a.getPriority();
            }
        });
        for (SmsListener listener : ordered) {
            if (listener.onSmsReceived(number, content)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends text to number, in several parts when it is long. False when either is empty or the
     * phone refused to send. The third argument (all callers pass false) would keep a copy in the
     * sent box, which only the phone's SMS app may write; no copy is kept.
     */
    public static boolean sendSms(Context context, String text, Boolean saveToSent, String number) {
        if (TextUtils.isEmpty(text) || number == null || number.trim().length() == 0) {
            return false;
        }
        try {
            SmsManager sms = context.getSystemService(SmsManager.class);
            if (sms == null) {
                sms = SmsManager.getDefault();
            }
            if (SmsMessage.calculateLength(text, false)[0] > 1) {
                sms.sendMultipartTextMessage(number.trim(), null, sms.divideMessage(text), null, null);
            } else {
                sms.sendTextMessage(number.trim(), null, text, null, null);
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The parts of one delivery, joined per sender, go out as one message each. */
    private boolean onMessages(SmsMessage[] messages) {
        if (messages == null) {
            return false;
        }
        Map<String, StringBuilder> bySender = new LinkedHashMap<String, StringBuilder>();
        for (SmsMessage message : messages) {
            if (message == null) {
                continue;
            }
            String sender = message.getDisplayOriginatingAddress();
            StringBuilder body = bySender.get(sender);
            if (body == null) {
                body = new StringBuilder();
                bySender.put(sender, body);
            }
            body.append(message.getDisplayMessageBody());
        }
        boolean consumed = false;
        for (Map.Entry<String, StringBuilder> entry : bySender.entrySet()) {
            consumed |= dispatch(entry.getKey(), entry.getValue().toString());
        }
        return consumed;
    }
}
