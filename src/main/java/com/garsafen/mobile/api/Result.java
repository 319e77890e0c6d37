/*
 * Lists transaction outcomes, each pairing a numeric result code with a readable message. Codes
 * fall into bands: 0 for user cancellation, 100 for success, and 200 upward for errors, which
 * isError tests with a single threshold.
 */
package com.garsafen.mobile.api;

public enum Result {
	Cancelled(0, "Transaction Cancelled by User"),
	OK(100, "Success!"), 
	NetworkError(200, "Network Error"), 
	AirplaneMode(201, "Network Error. Is airplane mode turned on?"),
	TransactionFailed(202, "Transaction Failed"),
	InvalidArguments(203, "Invalid Arguments"),
	NoService(204, "Phone has no service"),
	SimError(205, "Phone is offline"),
	InvalidPhoneNumber(206, "Phone does not have a valid number"),
	SmsTimeout(207, "Did not recieve SMS from Boku Server"),
	PrepareCallFailure(208, "Prepare Call failed"),
	PurchaseCallFailure(209, "Purchase call failed"),
	VerifyCallTimeout(210, "Transaction timed out"),
	HttpTimeout(211, "Timeout communicating with Boku servers"),
	InvalidResponseSignature(212, "Invalid response signature");

	private int code;
	private String message;

	Result(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public final int getCode() {
		return code;
	} 
	 
	public final String getMessage() {
		return this.message;
	}
	
	/**
	 * Any code of 200 or more counts as an error, so 0 (Cancelled) and 100 (OK) give false and 212
	 * gives true; codes with no matching constant follow the same rule.
	 */
	public static boolean isError(int code) {
		return (code >= 200);
	}
	
	public static boolean isError(Result r) {
		return isError(r.getCode());
	}
}
