package com.jallaren.antivirus.store.model.log;

/**
 * What happened to an app offered by a push message: the push's tracking id, the kind of
 * tracking, the action (1 shown, 2 installed), when it happened and whether it was sent.
 */
public class AirPushTracking {
	private String trackingId;
	private String type;
	private String action;
	private String time;
	private int status;

	public void setTrackingId(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setAction(int action) {
		this.action = String.valueOf(action);
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
