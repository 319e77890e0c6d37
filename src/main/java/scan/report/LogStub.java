/*
 * Empty static logging hooks reached through LogFacade. Each method ignores its arguments and
 * returns at once.
 */
package scan.report;

import android.content.Context;

import java.util.LinkedHashMap;

abstract public class LogStub {
  
  public static void initLogging(Context context) {
  }
  
  
  public static void stopLogging(Context context) {
  }
  
  public static void logWithExtras(Context context, String eventName, LinkedHashMap<String, String> extras) {
  }
}
