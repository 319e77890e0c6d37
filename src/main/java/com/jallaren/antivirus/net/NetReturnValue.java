/*
 * Holds shared integer status codes. Interface fields are implicitly public static final. All
 * values are distinct. HttpHandler's send methods return 9, and AccountProcessor returns codes 8,
 * 10, 15, 16 and 17 from this set.
 */
package com.jallaren.antivirus.net;

public interface NetReturnValue
{
	/**
	 * These codes, 1 to 5, describe the state of the data connection.
	 */
	public final int DataConnection_SUCCESS = 1;
	public final int DataConnection_ERROR_PROF_NOT_FOUND = 2;
	public final int DataConnection_ERROR_NO_SIGNAL = 3;
	public final int DataConnection_ERROR_AIRPLANE_MODE = 4;
	public final int DataConnection_ERROR_UNKNOWN = 5;
	
	/**
	 * These codes describe send, receive, parse and storage outcomes for a request.
	 */
	public final int SEND_RECEIVE_ERROR = 8;
	public final int SEND_OK = 9;
	public final int SEND_RECEIVE_SUCCESS = 10;
	public final int DB_NOT_NEED_TO_UPDATE = 11;
	public final int SERVER_ERROR = 12;
	public final int DB_FILE_STORE_ERROR = 13;
	public final int UNKNOWN_ERROR = 14 ;
	public final int CommandNotFound = 15 ;
	public final int PARSE_XML_ERROR = 16 ;
	public final int FILE_STORE_ERROR = 17 ;
	/**
	 * Has its own value, distinct from PARSE_XML_ERROR.
	 */
	public final int UserCancelled = 18 ;
	/**
	 * These codes report whether the antivirus database or the app needs an update.
	 */
	public final int AV_DB_NEED_UPDATE = 101 ;
	public final int AV_DB_NOT_NEED_UPDATE = 102 ;
	public final int AppNeedUpdate = 7890 ;
	
	/**
	 * These codes are results of user-account requests.
	 */
	public final int Username_Unavailable = 1001 ;
	public final int Username_Available = 1002 ;
	public final int UserAccountCreateSuccess = 1003;
}
