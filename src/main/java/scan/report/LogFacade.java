/*
 * Static entry points for analytics logging. initLogging, stopLogging and logWithExtras pass
 * straight through to LogStub, whose methods have empty bodies. The activity start and stop hooks
 * do nothing themselves.
 */
package scan.report;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashMap;

abstract public class LogFacade {
  
  public static void startActivityLog(Activity activity) {
  }
  
  public static void stopActivityLog(Activity activity) {
  }
  
  public static void initLogging(Context context) {
    LogStub.initLogging(context);
  }
  
  
  public static void stopLogging(Context context) {
    LogStub.stopLogging(context);
  }
  
  public static void logWithExtras(Context context, String eventName, LinkedHashMap<String, String> extras) {
    LogStub.logWithExtras(context, eventName, extras);
  }
}
