/*
 * Holds the values of one protocol command as plain public fields, which callers fill and read
 * directly: settings for several charge channels (SMS, WAP, Zong, payment wall, payment center),
 * message and dialog lists, virus and list versions, and product details. The only behaviour is
 * destroyData, which empties and drops most collection and string fields. ChargeOption is the
 * serializable entry type for multiChargeOptionList.
 */
package com.jallaren.antivirus.appprotocol;

import com.jallaren.antivirus.payment.ZongPricePoint;
import com.jallaren.antivirus.store.data.IntegralAppInfo;
import com.jallaren.antivirus.store.data.airpush.AirpushAppInfo;
import com.jallaren.antivirus.store.data.pointsproduct.PointsProduct;
import com.melrelix.insurance.appprotocol.UserFeature;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppValue {
	/**
	 * Starts at -1. destroyData does not reset it or any other int or boolean field except
	 * productUpgradeCost, so a reused instance keeps those values.
	 */
	public int operationType = -1;

	public boolean isMandatory = false;

	public int paymentResult = 0;

	/**
	 * Defaults to an empty string, but destroyData sets it and most other string fields to null,
	 * so code reading them after that call must handle null rather than "".
	 */
	public String selectedCharge = "";

	public String PointsPaymentDescription;

	public ArrayList<UserFeature> featureList;
	/**
	 * destroyData leaves the payment wall fields untouched, as it does the zongSDK fields.
	 */
	public String paymentWallProjectKey;
	public String paymentWallItemID;
	public String paymentWallSecretKey;
	public String paymentWallItemName;
	public String paymentWallPrice;
	public String paymentWallCurrency;
	public String paymentWallPeriodType;
	public String paymentWallPeriodLength;
	public int paymentWallIsMonthSubscription;
	public String paymentWallOwnPaymentID;

	public boolean isNQPointsMallEnable;

	public String sessionInfo;
	public int errorCode;
	public boolean isDataIgnore;
	public String notificationDesc;
	public int notificationEvent;
	public String chargePrompt;
	public String chargeReconfirmPrompt;

	/************* Payment center *******************/
	public String paymentCenterUrl;
	public int paymentCenterUrlOpenType = 1;

	public String chargeId = "";
	public String merId = "";
	public String merDate = "";
	public String amount = "";
	public String merPriv = "";
	public String expand = "";

	public boolean memberChanged = false;
	public boolean balanceChanged = false;
	public boolean userTypeChanged = false;
	public boolean isBalanceAdequate;

	public int balanceChangedNum = 200;
	public boolean isNeedSecurityDownload = true;
	public boolean isNeedCleanServiceTime = false;

	public boolean isLatest = true;

	public String nextUpdateTime = "";
	public int nextStepCmdNo;
	public int nextStepCmdYesTryTimes;
	public int nextStepCmdYes;

	/************* SMS top-up registry *******************/
	public boolean smsChargeIsNeedReConfirm;
	public boolean smsChargeIsSendVisible;
	public boolean smsChargeIsSendReconfirmVisible;
	public boolean smsChargeIsReceiveReconfirmVisible;
	public String smsChargeSendNumber;
	public String smsChargeSendContent;
	public int smsChargeSendCount;

	public String smsChargeReconfirmNumber;
	public String smsChargeReconfirmMatch;
	public List<String> smsChargeReconfirmContent;
	public int smsChargeReconfirmWaitTime;

	/************* Wap top-up registry *******************/
	public int wapChargeCount;
	public boolean wapChargeIsMsgVisible;
	public boolean wapChargeIsClickVisible;

	public int wapChargeInternal;
	public int wapChargeCheckTime;

	public int wapChargePageIndex;
	public String wapChargeUrl;
	public String wapChargeRule;
	public String wapChargeType;
	public String wapChargePostData;
	public String wapChargeConfirmMatch;
	public String wapChargeSuccessSign;

	public String zongWapChargePaymentUrl;
	public List<String> zongWapChargeMonitorUrls;

	public String zongSDKChargePaymentUrl;
	public String zongSDKChargeAppName;
	public String zongSDKChargeCustomerKey;
	public String zongSDKChargeCountry;
	public String zongSDKChargeCurrency;
	public String zongSDKChargeTransactionRef;
	/**
	 * Unlike zongWapChargeMonitorUrls, destroyData never clears this list.
	 */
	public List<ZongPricePoint> zongSDKChargePricePoint;

	public String multiChargeDesc;
	public ArrayList<ChargeOption> multiChargeOptionList;

	/**
	 * The element type is Object, so readers must check or cast each entry.
	 */
	public List<Object> messageList;

	public List<SysMessage> tempMsgList;
	public List<DialogBoxForSubscribe> dialogBoxList;
	public List<Object> newsBoxList;
	public String newsBoxPosition;
	public String newsBoxTitle;
	public String newsBoxContent;

	public List<IntegralAppInfo> softwareList;

	public AirpushAppInfo airPushSoftInfo;

	public List<PointsProduct> pointsProductList;

	public String purchasedVirusVersion;
	public String latestVirusVersion;
	public String downloadVirusVersion;
	public String downloadVirusName;
	public int downloadVirusSize;
	public String downloadVirusFileMD5;

	public String localWhiteListVersion;
	public String targetWhiteListVersion;

	/**
	 * destroyData also reads this value to decide whether softwareList is released, so set it
	 * before calling that method.
	 */
	public int requestCommandId;
	public int responseCommandId;
	public String prompt;
	public String freeFunc;
	public String memberFunc;
	public String itpDownloadUrl;
	/**
	 * These are static constants shared by all instances, so destroyData does not affect them.
	 */
	public static final String ITP_DOWNLOAD_FILENAME = "itpFile.dat";
	public static final String ITP_UNZIP_FILENAME = "itpFileUnzip.dat";
	public String latestSpamSmsVersion = "";
	public String latestSpamSmsDownloadUrl = "";
	public String latestBWContactsVersion = "";
	public String latestBWContactsDownloadUrl = "";

	public String yesButtonMessage = "";
	public String noButtonMessage = "";

	public String isUploadSuccess = "";

	public String softTemplete = "";
	public String softTheme = "";

	public String appToken = "";
	public String productId = "";
	public String appName = "";
	public String orderId = "";
	public String appDescription = "";
	public int productUpgradeCost = 0;
	public long recommendedPrice = 0;
	public float pricingRatio = 0;
	public String MMPayCode = "";
	public String MemberDataUploadResult = "";

	public String trackingId;
	public String pushTime;

	public int AddMonthNum = 0;

	/**
	 * Each non-null list is emptied with clear() before its field is set to null. Because clear()
	 * changes the list object itself, any other code holding the same list sees it empty
	 * afterwards. A second call is harmless, since the null checks skip lists that were already
	 * released.
	 */
	public void destroyData() {
		if (smsChargeReconfirmContent != null) {
			smsChargeReconfirmContent.clear();
			smsChargeReconfirmContent = null;
		}

		if (zongWapChargeMonitorUrls != null) {
			zongWapChargeMonitorUrls.clear();
			zongWapChargeMonitorUrls = null;
		}

		if (tempMsgList != null) {
			tempMsgList.clear();
			tempMsgList = null;
		}

		if (messageList != null) {
			messageList.clear();
			messageList = null;
		}

		if (multiChargeOptionList != null) {
			multiChargeOptionList.clear();
			multiChargeOptionList = null;
		}

		if (dialogBoxList != null) {
			dialogBoxList.clear();
			dialogBoxList = null;
		}

		if (newsBoxList != null) {
			newsBoxList.clear();
			newsBoxList = null;
		}

		if (featureList != null) {
			featureList.clear();
			featureList = null;
		}

		// the software list is only released for request command 43
		if (softwareList != null
				&& requestCommandId == 43) {
			// For any other requestCommandId the list keeps its contents and stays referenced
			// after this method returns.
			softwareList.clear();
			softwareList = null;
		}

		if (pointsProductList != null) {
			pointsProductList.clear();
			pointsProductList = null;
		}

		// This is a single object rather than a list, so it is only dropped, not cleared.
		airPushSoftInfo = null;

		sessionInfo = null;
		selectedCharge = null;
		chargePrompt = null;
		chargeReconfirmPrompt = null;
		paymentCenterUrl = null;
		chargeId = null;
		merId = null;
		merDate = null;
		amount = null;
		merPriv = null;
		expand = null;
		smsChargeSendNumber = null;
		smsChargeSendContent = null;
		smsChargeReconfirmNumber = null;
		smsChargeReconfirmMatch = null;
		wapChargeUrl = null;
		wapChargeRule = null;
		wapChargeType = null;
		wapChargePostData = null;
		wapChargeConfirmMatch = null;
		wapChargeSuccessSign = null;
		zongWapChargePaymentUrl = null;
		multiChargeDesc = null;
		purchasedVirusVersion = null;
		latestVirusVersion = null;
		downloadVirusVersion = null;
		downloadVirusName = null;
		downloadVirusFileMD5 = null;
		prompt = null;
		freeFunc = null;
		memberFunc = null;
		itpDownloadUrl = null;
		nextUpdateTime = null;
		latestSpamSmsVersion = null;
		latestSpamSmsDownloadUrl = null;
		latestBWContactsVersion = null;
		latestBWContactsDownloadUrl = null;

		appToken = null;
		productId = null;
		appName = null;
		orderId = null;
		appDescription = null;
		// Only these three numeric fields are reset, and each goes back to 0, matching its
		// declared default.
		productUpgradeCost = 0;
		recommendedPrice = 0;
		pricingRatio = 0;
	}

	/**
	 * Unlike the enclosing AppValue, this class is Serializable, so an option can be written with
	 * Java serialization on its own. chargeType is 0 until set.
	 */
	public static class ChargeOption implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public String desc;
		public String formattedPrice;
		public int pointsPrice;
		public int chargeType = 0;

		public int getChargeType() {
			return chargeType;
		}

		public String getDesc() {
			return desc;
		}

		public String getFormattedPrice() {
			return formattedPrice;
		}

		public String getId() {
			return id;
		}

		public int getPointsPrice() {
			return pointsPrice;
		}

		public void setChargeType(int chargeType) {
			this.chargeType = chargeType;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public void setFormattedPrice(String formattedPrice) {
			this.formattedPrice = formattedPrice;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setPointsPrice(int pointsPrice) {
			this.pointsPrice = pointsPrice;
		}

		/**
		 * Returns the fixed id 1. Changing serialVersionUID makes options serialized earlier fail
		 * to deserialize.
		 */
		public static long getSerialVersionUID() {
			return serialVersionUID;
		}
	}
}
