package com.jallaren.antivirus.store.data;

import com.jallaren.db.annotation.Id;
import com.jallaren.db.annotation.NoAutoIncrement;
import com.jallaren.db.annotation.Table;

/**
 * The record of an app downloaded from one of the store's lists: which offered app (softId), the
 * list it came from (an IntegralAppInfo.SOURCE_TYPE ordinal), the points it earns, and where its
 * download and install stand (an IntegralAppInfo.SoftStatus ordinal).
 */
@Table(name = "record_app")
public class RecordAppInfo {
	@Id
	@NoAutoIncrement
	private long softId;
	private String softName;
	private String packageName;
	private int score;
	private int source;
	private int status;
	private long downloadTime;
	private long installTime;
	private String path;

	public long getSoftId() {
		return softId;
	}

	public void setSoftId(long softId) {
		this.softId = softId;
	}

	public String getSoftName() {
		return softName;
	}

	public void setSoftName(String softName) {
		this.softName = softName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setDownloadTime(long downloadTime) {
		this.downloadTime = downloadTime;
	}

	public void setInstallTime(long installTime) {
		this.installTime = installTime;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
