/*
 * Holds one row of the store database's integral_app table: an app the server offers for points,
 * plus where it stands on this phone. AppDataStore.saveOffered finds rows by softInfoId. It
 * inserts new apps and refreshes only the server's fields of known ones, so status, installTime
 * and path outlive a new answer. AppDataStore.loadAppList reads the rows whose status is not
 * Installed.
 */
package com.jallaren.antivirus.store.data;

import com.jallaren.db.annotation.Id;
import com.jallaren.db.annotation.NoAutoIncrement;
import com.jallaren.db.annotation.Table;

/**
 * An app the server offers for points (a SoftInfo of the score-apps answer), with where it
 * stands on this phone: status is a {@link SoftStatus} ordinal.
 */
@Table(name = "integral_app")
public class IntegralAppInfo {

	/** Where an offered app stands; stored as ordinal(). */
	public enum SoftStatus {
		/**
		 * These are stored by ordinal, so reordering or inserting constants changes the meaning of
		 * rows already saved; Installed (4) is the value loadAppList filters out.
		 */
		Normal, Downloading, Success, Fail, Installed
	}

	/** Which list an app came from; stored as ordinal(). */
	public enum SOURCE_TYPE {
		/**
		 * These are stored as ordinals too, in RecordAppInfo.source, so the same ordering rule
		 * applies.
		 */
		score_app, safe_download
	}

	/**
	 * The server's id is itself the key, not a generated one, which is what lets saveOffered find
	 * a known app.
	 */
	@Id
	@NoAutoIncrement
	private long softInfoId;
	private String softName;
	private String softDesc;
	private String softIcon;
	private String versionCode;
	private String versionName;
	private int score;
	private String downLoadUrl;
	private String packageName;
	/**
	 * A new row starts as Normal (0), the only status from which AppListAdapter starts a download.
	 */
	private int status = SoftStatus.Normal.ordinal();
	private long installTime;
	private String path;

	public long getSoftInfoId() {
		return softInfoId;
	}

	public void setSoftInfoId(long softInfoId) {
		this.softInfoId = softInfoId;
	}

	public String getSoftName() {
		return softName;
	}

	public void setSoftName(String softName) {
		this.softName = softName;
	}

	public String getSoftDesc() {
		return softDesc;
	}

	public void setSoftDesc(String softDesc) {
		this.softDesc = softDesc;
	}

	public String getSoftIcon() {
		return softIcon;
	}

	public void setSoftIcon(String softIcon) {
		this.softIcon = softIcon;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getInstallTime() {
		return installTime;
	}

	public void setInstallTime(long installTime) {
		this.installTime = installTime;
	}

	/** The downloaded APK. */
	public void setPath(String path) {
		this.path = path;
	}
}
