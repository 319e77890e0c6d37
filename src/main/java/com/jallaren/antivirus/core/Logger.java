package com.jallaren.antivirus.core;

import com.jallaren.antivirus.util.DebugLog;

/**
 * The older screens' name for {@link DebugLog}.
 */
public abstract class Logger extends DebugLog {
}
