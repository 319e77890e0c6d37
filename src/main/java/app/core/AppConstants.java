/*
 * Holds app-wide build, version and partner identifiers; APP_PACKAGE is the only field left
 * non-final, so it can be reassigned.
 */
package app.core;

public abstract class AppConstants {
	
	public static final String BUILD_NUMBER = String.valueOf(638);
	public static final String VERSION_NAME = "9.5.28.01";
	public static final String PARTNER_ID   = "22319";
	
	public static String APP_PACKAGE = "com.lexing.offlinetoolsbox";
}
