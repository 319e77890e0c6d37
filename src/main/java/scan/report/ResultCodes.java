package scan.report;

/**
 * Result codes kept as strings, so compare them with equals. The declaration order is not numeric,
 * and the fields are not final, so any code can reassign them at run time.
 */
public abstract class ResultCodes {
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
}
