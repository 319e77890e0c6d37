/*
 * Central table of constants and a few shared global settings for the client: user-level flags,
 * handler message codes, notification ids, activity request codes, protocol field names, command
 * ids and server endpoint addresses. Nothing here runs logic except class initialization. During
 * initialization, device and locale values are read once and a static block assigns the server
 * addresses. The fields that are not final act as process-wide shared state. Any class can
 * reassign them and every later reader sees the change, with no locking around them.
 */
package com.jallaren.antivirus;

import android.content.Intent;

import com.jallaren.antivirus.common.CommonDefine;
import com.jallaren.antivirus.common.CommonMethod;

import java.util.Vector;

/**
 * Only static members, so all values live at class level and are set up the first time the class
 * is touched, in declaration order.
 */
public class Value {
	public static final int USER_LEVEL_UNREGISTER = 0;
	public static final int USER_LEVEL_FREE = 1;
	/**
	 * Levels are bit flags derived from USER_LEVEL_FREE: 1 << 4 gives 16 and 1 << 5 gives 32.
	 * Free, VIP and normal therefore each occupy their own bit and can be combined or tested with
	 * a mask, while unregistered is 0 with no bit set.
	 */
	public static final int USER_LEVEL_VIP = (USER_LEVEL_FREE << 4);

	public static final int USER_LEVEL_NORMAL = (USER_LEVEL_FREE << 5);

	public static final int VERSION = 3;

	/**
	 * Message types stay in the small range 0 to 4, apart from the larger "what" codes below. They
	 * can travel in a different message field without being confused with those codes.
	 */
	public static final int PROGRESS_MSG_TYPE = 2;
	public static final int PROMPT_MSG_TYPE = 1;
	public static final int NORMAL_MSG_TYPE = 0;
	public static final int SEND_SMS_MSG_TYPE = 3;
	public static final int ADVISE_MSG_TYPE = 4;// 软件升级提示
	/**
	 * Message codes are grouped by hundreds: 100 database, 200 preferences, 300s local data and
	 * UI, 400s network and payment, 500 and 800s other events. A new code should pick an unused
	 * value in the right group so a handler switch stays unambiguous.
	 */
	public static final int DB_CHANGE_MSG_VALUE = 100;
	public static final int PREF_CHANGE_MSG_VALUE = 200;
	public static final int SMS_CHANGE_MSG_VALUE = 300;
	public static final int CALLLOG_CHANGE_MSG_VALUE = 301;
	public static final int USER_CONFIRM_MSG_VALUE = 302;
	public static final int SHOW_WAIT_DIALOG_MSG_VALUE = 303;
	public static final int NET_MSG_VALUE = 400;
	public static final int INCOMING_CALL_MSG_VALUE = 401;
	public static final int RECEIVE_SUBSCRIBE_SMS_VALUE = 402;
	public static final int SOFT_UPDATE_REMIND_MSG_VALUE = 404;// 升级提示
	public static final int NET_PROCESS_END_MSG_VALUE = 403;// 网路访问结束
	public static final int INIT_PAYPAL_FINISH = 500;
	public static final int PRODUCT_LIST_READY_MSG = 406;
	public static final int RECHARGE_SMS_TIMEOUT_MSG_VALUE = 405;
	public static final int ORDER_NUMBER_READY_MSG = 407;
	public static final int CHECK_AFTER_PAY_MSG = 408;
	public static final int USER_CANCEL_MSG = 409;
	public static final int USER_CANCEL = 801;

	/**
	 * Notification id bases are 100000 apart. An id built as, for example, 200000 plus an offset
	 * below 100000 stays inside its own block and never reaches 300000.
	 */
	public static final int NOTIFICATIONAUTOCLEAR_ID = 200000;// 自动清除通知的id
	public static final int NOTIFICATIONMANUALCLEAR_ID = 300000;// 手动清除通知的id
	public static final int NOTIFICATION_NOCLEAR_ID = 400000;// 通知栏无法清除的通知
	/**
	 * The four dialog ids are consecutive from 500000, so each safety popup slot has its own id
	 * and posting one does not replace another.
	 */
	public static final int NOTIFICATION_DIALOG_ID0 = 500000;// 安全弹窗通知的id0
	public static final int NOTIFICATION_DIALOG_ID1 = 500001;// 安全弹窗通知的id1
	public static final int NOTIFICATION_DIALOG_ID2 = 500002;// 安全弹窗通知的id2
	public static final int NOTIFICATION_DIALOG_ID3 = 500003;// 安全弹窗通知的id3
	public static final int NOTIFICATION_FLOW_ID = 100000;

	/**
	 * Not final: the icon resource id and the intent below are expected to be assigned at runtime
	 * before a notification is built. Until then they hold 0 and null.
	 */
	public static int notificationIcon;// 通知栏图标
	public static int NET_ID = 3;
	public static Intent notificationintent;

	/**
	 * Mutable build switches read globally; flipping one changes behaviour for every class that
	 * checks it afterwards.
	 */
	public static boolean phone = true;// 作为网管软件时为true，家庭版为false。

	public static boolean demo = true;// 移动demo版传true，正式版传false

	/**
	 * Request codes for started activities. COMMAND_CLOUD_REQUEST is 0 and the others run 1 to 5,
	 * so each result callback can tell which request returned.
	 */
	public static final int REPORT_SUSPICIOUS_REQUEST = 1;
	public static final int SCORE_REVIEW_REQUEST = 2;
	public static final int MORE_SCORE_REVIEW_REQUEST = 3;
	public static final int CLOUDPASSAGE_REQUEST = 4;
	public static final int COMMAND_CLOUD_REQUEST = 0;
	public static final int COMMAND_CLOUD_SCAN = 5;

// cloud passage
	public static final String Display = "display";
	public static final String NextPageURL = "NextPageURL";
	public static final String NextConnectTime = "NextConnectTime";

	/**
	 * Response type markers: -1 for an antivirus error and 1 for an update error.
	 */
	public static final int AVErrorResponse = -1;
	public static final int AppUpdateErrorResponse = 1;

	public static final String AppUpdateSrc = "AppUpdateSrc";
	public static final String BusinessID = "101";
	public static final String PlatformID = "351";

	public static final String AppUpdateServiceID = "3";
	/**
	 * The read timeout is final while the connect timeout is not, so only the connect timeout can
	 * be tuned at runtime.
	 */
	public static final int httpConnectionReadTimeout = 30000;
	public static int httpConnectionConnectTimeout = 15000;

	public static final String Code = "Code";
	public static final String Msg = "Msg";
	public static final String OperationType = "OperationType";
	public static final String Password = "Password";
	public static final String NewPassword = "NewPassword";
	public static final String VirusVersion = "VirusVersion";
	/**
	 * Protocol version strings sent to the servers; changing one changes what every request
	 * declares.
	 */
	public static final String AppProtocolVersion = "A-AV/5.0";
	public static final String AppUpdateProtocol = "2.2.1";
	public static final String ContactBackupProtocolVersion = "1.0.0";

	public static final String AppUpdateMessageType = "AppUpdateMessageType";
	public static final String AppUpdateFileLength = "AppUpdateFileLength";
	public static final String AppUpdateFileName = "AppUpdateFileName";
	public static final String AppUpdateMessageCount = "AppUpdateMessageCount";
	/**
	 * AppUpdateResponse and APPUPDATE both equal 6, so either name matches the same update
	 * response code.
	 */
	public static final int AppUpdateResponse = 6;
	public static final int APPUPDATE = 6;
	public static final String AppUpdateADMessageCount = "AppUpdateADMessageCount";
	public static final String AppUpdateSystemMsgCount = "AppUpdateSystemMsgCount";
	public static final String AppUpdateAction = "AppUpdateAction";
	public static final String AppUpdateNecessary = "AppUpdateNecessary";
	public static final String AppUpdateSuccess = "AppUpdateSuccess";
	public static final String ResumeTransaction = "ResumeTransaction";
	public static final String PacketUploaded = "PacketUploaded";
	public static final int TransferResponse = 24;

	public static final String FailReason = "FailReason";
	public static final String TransactionId = "TransactionId";
	public static final String PacketStatus = "PacketStatus";
	public static final int SIMChangeResponse = 27;

	public static final String Mandatory = "Mandatory";
	public static final String Prompt = "Prompt";
	public static final String PromptCount = "PromptCount";
	public static final String PromptMsg = "PromptMsg";

	public static final int GET_ORDER_NUM = 32;

	public static final String Username = "Username";
	public static final String WapCheckTime = "WapCheckTime";

	public static final String NeedCheck = "NeedCheck";

	public static final String RegStatus = "RegStatus";
	public static final String Expired = "Expired";
	public static final String LevelName = "LevelName";
	public static final String ExpiredTime = "ExpiredTime";

	public static final int CHECK = 33;

	public static final String Status = "Status";
	public static final String ChannelCount = "ChannelCount";

	public static final int CHARGE = 31;
	public static final String TotalStatus = "TotalStatus";

	public static final String SmsCount = "SmsCount";
	public static final String SmsContent = "SmsContent";
	public static final String SmsNumber = "SmsNumber";

	public static final String WapRechargeCount = "WapRechargeCount";
	public static final String WapRechargeUrl = "WapRechargeUrl";
	public static final String Referer = "Referer";
	public static final String WapRechargeSimulateRule = "WapRechargeSimulateRule";
	public static final String WapRechargeInt = "WapRechargeInt";
	public static final String CheckDelay = "CheckDelay";
	public static final String CheckInterval = "CheckInterval";
	public static final String CheckTimes = "CheckTimes";
	public static final String WapResult = "WapResult";
	public static final String WapRechargeOkSign = "WapRechargeOkSign";

	public static final String Command = "Command";
	public static final String Protocol = "Protocol";
	public static final String UID = "UID";

	/**
	 * Command numbers are scoped per request family, so the same number can appear in more than
	 * one family, for example 2 for card charge and for account login.
	 */
	public static final int CardChargeCommand = 2;
	public static final String Background = "Background";
	public static final String CostCount = "CostCount";
	public static final String RechargeCount = "RechargeCount";

	public static final int SMSRecharge = 3;
	public static final int SMSOrder = 14;
	public static final String ContentMatch = "ContentMatch";
	public static final String NumberMatch = "NumberMatch";
	public static final String NeedConfirm = "NeedConfirm";
	public static final String ConfirmContent = "ConfirmContent";
	public static final String ConfirmNumber = "ConfirmNumber";
	public static final String ConfirmMatch = "ConfirmMatch";
	public static final String NextConnectInterval = "NextConnectInterval";
	public static final String OrderNum = "OrderNum";
	public static final int CardOrderCommand = 33;
	public static final String PricePackage = "PricePackage";
	public static final String Balance = "Balance";
	public static final String IsBalanceAdequate = "IsBalanceAdequate";
	/**
	 * Account commands run 1 to 5 in the order create, login, password change, password recovery,
	 * check.
	 */
	public static final int UserAccountCreateCommand = 1;
	public static final int UserAccountLoginCommand = 2;

	public static final int UserAccountPasswordChangeCommand = 3;
	public static final int UserAccountPasswordFindBackCommand = 4;

	public static final int UserAccountCheckCommand = 5;

	public static final String DeductType = "DeductType";
	public static final String ExpiredDate = "ExpiredDate";

	public static final String IsExpired = "IsExpired";
	public static final String TryExpired = "TryExpired";

	public static final String IsUninstallConnect = "IsUninstallConnect";
	public static final String PayStatus = "PayStatus";

	public static final String Level = "Level";
	public static final String PurchasedVersion = "PurchasedVersion";
	public static final String NextPayDay = "NextPayDay";

	public static final String ErrorCode = "ErrorCode";
	public static final String PaymentResult = "PaymentResult";

	/**
	 * Tag for the background update check.
	 */
	public static final int BackgroundAppUpdateCheck = 20010;

	/**
	 * CMD_ID values are decimal except two given in hex: 0x15 is 21 and 0xb is 11. Neither
	 * collides with the other ids in this group, which cover 1, 2, 5, 6, 9, 10, 12, 13, 15, 16,
	 * 18, 19, 20, 22 and 27.
	 */
	public static final int CMD_ID_FailureResponse = 1;
	public static final int CMD_ID_CardCharge = 2;
	public static final int CMD_ID_Charge = 5;

	public static final int CMD_ID_MultiCharge = 0x15;
	public static final int CMD_ID_CheckAVDB = 0xb;

	public static final int CMD_ID_Subscribe = 9;
	public static final int CMD_ID_Unsubscribe = 10;
	public static final int CMD_ID_PeriodicalConnect = 16;
	public static final int CMD_ID_Register = 19;
	public static final int CMD_ID_UninstallConnect = 18;
	public static final int CMD_ID_TransferResponse = 20;
	public static final int CMD_ID_UpdateAVDB = 12;
	public static final int CMD_ID_UpdateFreeData = 22;
	public static final int CMD_ID_UpdateSpecialKiller = 27;
	public static final int CMD_ID_DownloadAVDB = 13;
	public static final int CMD_ID_UpdateClient = 6;
	public static final int CMD_ID_UpdateUserInfo = 15;

	/**
	 * A request body is expected to start with this declaration and then wrap its fields between
	 * the Request begin and end tags. The XML declaration must come before the root element, so
	 * the order is fixed.
	 */
	public static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
	public static final String XML_BeginTag_Request = "<Request>";
	public static final String XML_EndTag_Request = "</Request>";

	/**
	 * 0xc9 is 201.
	 */
	public static final int AVDBDownloadCommand = 0xc9;

	public static final String AVDBVersion = "AVDBVersion";
	public static final String AVDBSize = "AVDBSize";
	public static final String AVDBName = "AVDBName";
	/**
	 * Fixed codes sent as-is in requests; keep them as strings because they are written into text
	 * payloads.
	 */
	public static final String SoftLanguage = "31";
	public static final String AVDBUpdateSuccess = "AVDBUpdateSuccess";

	public static final String TrashSMSDBVersion = "TrashSMSDBVersion";
	public static final String BlackWhiteListDBVersion = "BlackWhiteListDBVersion";

	public static final String Country = "86";
	public static final String CellID = "CellID";
	public static final String LAC = "LAC";
	public static final String MCNC = "MCNC";
	public static final String SC = "SC";
	public static final String IMEI = "IMEI";
	public static final String IMSI = "IMSI";
	public static final String OldIMSI = "OldIMSI";
	public static final String NewIMSI = "NewIMSI";
	public static final String APN = "APN";
	public static final String NextConnectCmd = "NextConnectCmd";
	public static final String Email = "Email";
	public static final String SerialNumer = "SerialNumber";

	public static final String ClientVersion = "ClientVersion";
	public static final String AppVersion = "AppVersion";
	public static final String FileType = "FileType";
	public static final String UploadUrl = "UploadUrl";

	public static final String UserType = "UserType";
	/**
	 * Compile-time false constant, so code guarded by it is skipped in every run.
	 */
	public static final boolean STATISTIC_SWITCH = false;

	/**
	 * Declared as Object though it holds a string; string concatenation still uses its text.
	 */
	public static final Object CorporationId = "324234";

	public static final int Command_Backup_File = 901;
	public static final int Command_DownloadFile = 902;
	public static final int Command_UploadStatus = 903;
	public static final int Command_ErrorInfo = 909;

	public static final String UploadFileName = "UploadFileName";
	public static final String DownloadUrl = "DownloadUrl";
	public static final String VCardFilename = "VCardFilename";
	public static final String VCardFileLength = "VCardFileLength";
	public static final String VCardDownloadSuccess = "VCardDownloadSuccess";
	public static final String DBUpdateSuccess = "DBUpdateSuccess";
	public static final String ContactRestoreSuccess = "ContactRestoreSuccess";

	public static final String IsNeedUpdate = "IsNeedUpdate";
	public static final String TargetVersion = "TargetVersion";

	public static final String ContentType = "ContentType";
	public static final String Body = "Body";
	public static final String LatestVersion = "LatestVersion";

	public static final String MsgType = "MsgType";

	/**
	 * Shared mutable values that start as "" and "2"; other code can overwrite them and every
	 * reader sees the new value.
	 */
	public static String scValue = "";

	public static final String IsFireWallEnable = "IsFireWallEnable";
	public static final String IsProcssManagerEnable = "IsProcssManagerEnable";
	public static final String SecretSpaceUsable = "SecretSpaceUsable";
	public static final String SmsFilterUsable = "SmsFilterUsable";
	public static String UpdateType = "2";

	public static final String SendSmsPrompType = "SendSmsPrompType";

	/**
	 * Evaluated once at class load. A later change to the device language or time zone is not
	 * picked up by this field until the process restarts.
	 */
	public static final String Language = CommonMethod.getPlatformLanguage();

	public static final String TIMEZONE = CommonMethod.getTimeZone();

	public static final String MessageCount = "MessageCount";

	/**
	 * Copied from CommonDefine at class load, so both names hold the same edition id.
	 */
	public static final String EditionID = CommonDefine.ANTIVIRUS_VERID;

	public static final String SessionId = "SessionId";
	public static final String SeqId = "SeqId";
	/**
	 * Device model, OS release and build display string are read from android.os.Build once and
	 * stay fixed for the process.
	 */
	public static final String Model = android.os.Build.MODEL;
	public static final String FIRMWARE_VER = android.os.Build.VERSION.RELEASE;

	/**
	 * 软件型号 htc g13
	 */
	public static final String BUILDNUMBER = android.os.Build.DISPLAY;

	public static final String WapItemCount = "WapItemCount";
	public static final String WapItem = "WapItem";

	/**
	 * Mutable response key names, so any code may reassign them globally.
	 */
	public static String ISNEED = "isNeed";
	public static String URL = "url";

	public static String id = "id";
	public static String del = "del";
	public static String show = "show";
	public static String waittime = "waittime";
	public static String MaxPacketSize = "MaxPacketSize";

	// android上传软件包返回结果
	public static String APK = "Apk";
	public static String PKGNAME = "pkgName";
	public static String SECURITY = "security";
	public static String WANTED = "wanted";
	public static String VIRUSNAME = "virusName";

	// 获取其他用户对app的评论和点赞
	public static String RATING = "Rating";
	public static String SCORE = "score";
	public static String CNTUNIQ = "cntUniq";
	// 获取其他用户对app评论的列表
	public static String NOTE = "Note";
	public static String REASON = "Reason";
	public static String ADVICE = "Advice";
	// 获取评论内容
	public static String REVIEWS = "Reviews";
	public static String CNT = "cnt";
	public static String REVIEW = "Review";
	public static String uid = "uid";
	public static String DATE = "date";

	// 返回举报结果
	public static String Report = "Report";
	public static String APKWANTED = "Apk-Wanted";
	/**
	 * Server addresses are left unset here and filled by the static block below, which runs after
	 * the fields above it have been initialized.
	 */
	public static String CLOUD_SERVER_URL;
	public static String PAYCENTER_SERVER_URL;
	public static String UserServerURL;
	public static String ContactServerURL;
	public static String AppServerURL;
	public static String UpdateServerURL;
	public static String ContactAccountInfoURL;

	/**
	 * Format strings with two %s slots, filled in order with the virus name and then the second
	 * argument, for example through String.format.
	 */
	public static String View_Virus_Detail_Cn = "http://wap.vendor.example/v2/w2/virusInfo.jsp?name=%s&c=%s";
	public static String View_Virus_Detail_En = "http://mobi.vendor.example/virusInfo.jsp?name=%s&c=%s";

	// server set selection; only the first set is in use
	static {
		// The switch runs on the literal 0, so case 0 is taken every time. To use another address
		// set, change this value and rebuild. ContactAccountInfoURL is assigned only in cases 0
		// and 1.
		switch (0) {
			case 0:
				ContactServerURL = "https://comcon.vendor.example/BOSS_ComCon/app.htm";
				UserServerURL = "https://www.vendor.example/uc/service/http";
				ContactAccountInfoURL = "https://comcon.vendor.example/BOSS_ComCon/getBackUpInfo.htm?userName=";
				AppServerURL = "https://cavserver.vendor.example:8297/BOSS_CS_AV_V4/app.htm";
				UpdateServerURL = "https://contentserver.vendor.example:8297/BOSS_USServlet";
				CLOUD_SERVER_URL = "https://sc.vendor.example/CloudScan/";
				PAYCENTER_SERVER_URL = "https://pay.vendor.example/m/";
				break;
			case 1:
				ContactServerURL = "http://release.vendor.example:8297/CommonContacts/app.htm";
				UserServerURL = "http://vm.vendor-cn.example:4080/uc/service/http";
				ContactAccountInfoURL = "http://release.vendor.example:8297/CommonContacts/getBackUpInfo.htm?userName=";
				AppServerURL = "http://release.vendor.example:8297/BOSS_CS_AV_5_0/app.htm";
				UpdateServerURL = "http://release.vendor.example:8297/BOSS_USServlet";
				CLOUD_SERVER_URL = "http://203.0.113.101:8082/CloudScan/";
				PAYCENTER_SERVER_URL = "http://203.0.113.99:1318/vip/buy/buy_av5.jsp";
				break;
			case 2:
				ContactServerURL = "http://203.0.113.12:8297/BOSS_ComCon/app.htm";
				UserServerURL = "http://vf.vendor-cn.example:8297/uc/service/http";
				AppServerURL = "http://verify.vendor.example:8297/BOSS_CS_AV_V4/app.htm";
				UpdateServerURL = "http://verify.vendor.example:8297/BOSS_USServlet";
				CLOUD_SERVER_URL = "http://203.0.113.101:8082/CloudScan/";
				PAYCENTER_SERVER_URL = "http://my.vendor.example/vip/buy/buy_av5.jsp";
				break;
			case 3:
				ContactServerURL = "http://203.0.113.8:8297/BOSS_ComCon/app.htm";
				UserServerURL = "http://www.vendor.example/uc/service/http";
				AppServerURL = "http://contentserver.vendor.example:8297/BOSS_CS_AV_ANDROID/app.htm";
				UpdateServerURL = "http://contentserver.vendor.example:8297/BOSS_USServlet";
				CLOUD_SERVER_URL = "http://sc.vendor.example/nqrs3/";
				PAYCENTER_SERVER_URL = "http://my.vendor.example/vip/buy/buy_av5.jsp";
				break;
			default:
				ContactServerURL = "http://comcon.vendor.example/BOSS_ComCon/app.htm";
				UserServerURL = "http://www.vendor.example/uc/service/http";
				AppServerURL = "http://contentserver.vendor.example:8297/BOSS_CS_AV_ANDROID/app.htm";
				UpdateServerURL = "http://contentserver.vendor.example:8297/BOSS_USServlet";
				CLOUD_SERVER_URL = "http://sc.vendor.example/nqrs3/";
				PAYCENTER_SERVER_URL = "http://pay.vendor.example/m/";
				break;
		}
	}

// for cloud

	public static int backgroundType = 1;
	/**
	 * Connection kind codes 1 to 3: initiative, background, new install. backgroundType starts as
	 * 1 but is not final and can be changed.
	 */
	public static int initiativeConnect = 1;
	public static int backgroundConnect = 2;
	public static int newInstallConnect = 3;

	/**
	 * Plain holder for one update reminder. Every field starts null and must be checked before
	 * use.
	 */
	public static class SoftUpdateMsg {

		public String promptMsg = null;
		public String systemMsg = null; // indicate the format
		/**
		 * Vector methods are synchronized, so single add or get calls on the ad list are
		 * thread-safe; iterating still needs outside locking.
		 */
		public Vector<String> adMsg = null;
	}

	// cloud passage protocol constants
	public static String SClass = "SClass";
	/**
	 * Mutable key names for the cloud passage protocol, shared like the other non-final strings.
	 */
	public static String SClasses = "SClasses";
	public static String text = "text";

}
