package com.jallaren.antivirus.antiharass.controler;

import com.jallaren.antivirus.antiharass.model.SystemCallLog;

/**
 * Picks which call log rows AntiharassController.getCallLogs(CallLogFilter) returns.
 */
public interface CallLogFilter {

    boolean accept(SystemCallLog callLog);
}
