/*
 * Holds report codes as public static String fields in two groups. In the first, each value
 * repeats the digits of its field name. In the second, each value is a name or a single letter.
 * The class is abstract and has only static members, so callers read the fields directly without
 * creating an instance.
 */
package scan.report;

public abstract class ResultCodes {
  /**
   * These fields are not final, so they are not compile-time constants. They cannot serve as
   * switch case labels, and code that assigns one changes it for every reader in the process.
   */
  public static String RESULT_CODE_11312 = "11312";
  public static String RESULT_CODE_11313 = "11313";
  public static String RESULT_CODE_11314 = "11314";
  public static String RESULT_CODE_11315 = "11315";
  public static String RESULT_CODE_11316 = "11316";
  public static String RESULT_CODE_11317 = "11317";
  public static String RESULT_CODE_11325 = "11325";
  public static String RESULT_CODE_11326 = "11326";
  public static String RESULT_CODE_11327 = "11327";
  public static String RESULT_CODE_11330 = "11330";
  public static String RESULT_CODE_11331 = "11331";
  public static String RESULT_CODE_11333 = "11333";
  public static String RESULT_CODE_11334 = "11334";
  public static String RESULT_CODE_11340 = "11340";
  public static String RESULT_CODE_11342 = "11342";
  /**
   * Values are five-digit strings, so compare them with equals. Many codes share leading digits
   * such as 113, so a prefix check cannot tell them apart.
   */
  public static String RESULT_CODE_11101 = "11101"; 
  public static String RESULT_CODE_11103 = "11103"; 
  public static String RESULT_CODE_11107 = "11107"; 
  public static String RESULT_CODE_11108 = "11108"; 
  public static String RESULT_CODE_11112 = "11112"; 
  public static String RESULT_CODE_11120 = "11120"; 
  public static String RESULT_CODE_11122 = "11122"; 
  public static String RESULT_CODE_11124 = "11124"; 
  public static String RESULT_CODE_11126 = "11126"; 
  public static String RESULT_CODE_11128 = "11128"; 
  public static String RESULT_CODE_11200 = "11200"; 
  public static String RESULT_CODE_11201 = "11201"; 
  public static String RESULT_CODE_11202 = "11202"; 
  public static String RESULT_CODE_11206 = "11206"; 
  public static String RESULT_CODE_11207 = "11207"; 
  public static String RESULT_CODE_11211 = "11211"; 
  public static String RESULT_CODE_11214 = "11214"; 
  public static String RESULT_CODE_11215 = "11215"; 
  public static String RESULT_CODE_11218 = "11218"; 
  public static String RESULT_CODE_11301 = "11301"; 
  public static String RESULT_CODE_11302 = "11302"; 
  public static String RESULT_CODE_11303 = "11303"; 
  public static String RESULT_CODE_11304 = "11304"; 
  public static String RESULT_CODE_11306 = "11306"; 
  public static String RESULT_CODE_11309 = "11309"; 
  public static String RESULT_CODE_11310 = "11310"; 

  // Codes with no known number: each is its own name (the one-letter ones keep their letter),
  // which keeps the reports apart.
  public static String AV_DB_UPDATED = "AV_DB_UPDATED";
  public static String AV_DB_UPDATE_CLICKED = "AV_DB_UPDATE_CLICKED";
  public static String CHECKUP = "CHECKUP";
  public static String CHECKUP_CLOSED = "CHECKUP_CLOSED";
  public static String CLEAN = "CLEAN";
  public static String FULL_SCAN_CLICK = "FULL_SCAN_CLICK";
  public static String FULL_SCAN_DONE_UPDATE_DB = "FULL_SCAN_DONE_UPDATE_DB";
  public static String FULL_SCAN_RESULT = "FULL_SCAN_RESULT";
  public static String FULL_SCAN_UPDATE = "FULL_SCAN_UPDATE";
  public static String FULL_SCAN_UPDATE_DB = "FULL_SCAN_UPDATE_DB";
  public static String GUIDE_CONFIRMED = "GUIDE_CONFIRMED";
  public static String GUIDE_SHOWN = "GUIDE_SHOWN";
  public static String KEY_CLOUD_SCAN_CANCEL = "KEY_CLOUD_SCAN_CANCEL";
  public static String KEY_SCAN_STOP = "KEY_SCAN_STOP";
  public static String MEMBER = "MEMBER";
  public static String MONITOR_TIP_CANCEL = "MONITOR_TIP_CANCEL";
  public static String QUICK_SCAN_CLICK = "QUICK_SCAN_CLICK";
  public static String QUICK_SCAN_DONE_UPDATE_DB = "QUICK_SCAN_DONE_UPDATE_DB";
  public static String QUICK_SCAN_RESULT = "QUICK_SCAN_RESULT";
  public static String QUICK_SCAN_UPDATE = "QUICK_SCAN_UPDATE";
  public static String QUICK_SCAN_UPDATE_DB = "QUICK_SCAN_UPDATE_DB";
  /**
   * A lower and an upper code can share a letter, as n and N do, so these must be compared
   * case-sensitively. equalsIgnoreCase would merge the two.
   */
  public static String RESULT_CODE_LOWER_D = "d";
  public static String RESULT_CODE_LOWER_K = "k";
  public static String RESULT_CODE_LOWER_L = "l";
  public static String RESULT_CODE_LOWER_M = "m";
  public static String RESULT_CODE_LOWER_N = "n";
  public static String RESULT_CODE_LOWER_Q = "q";
  public static String RESULT_CODE_LOWER_R = "r";
  public static String RESULT_CODE_UPPER_A = "A";
  public static String RESULT_CODE_UPPER_B = "B";
  public static String RESULT_CODE_UPPER_C = "C";
  public static String RESULT_CODE_UPPER_N = "N";
  /**
   * SCAN is a prefix of SCAN_COMPLETE, SCAN_MAIN_ENTRY, SCAN_RESULT and SCAN_RESULT_MAIN, so only
   * an exact equals check separates them. startsWith would match all five.
   */
  public static String SCAN = "SCAN";
  public static String SCAN_COMPLETE = "SCAN_COMPLETE";
  public static String SCAN_MAIN_ENTRY = "SCAN_MAIN_ENTRY";
  public static String SCAN_RESULT = "SCAN_RESULT";
  public static String SCAN_RESULT_MAIN = "SCAN_RESULT_MAIN";
  public static String SECURITY_NEWS_AVDB_UPDATE = "SECURITY_NEWS_AVDB_UPDATE";
  public static String SECURITY_NEWS_CLICK = "SECURITY_NEWS_CLICK";
  public static String SETTINGS_MENU_CLICK = "SETTINGS_MENU_CLICK";
  public static String UPDATE_DB_CLICK = "UPDATE_DB_CLICK";
}
