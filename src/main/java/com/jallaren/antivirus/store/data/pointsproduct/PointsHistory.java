package com.jallaren.antivirus.store.data.pointsproduct;

import com.jallaren.db.annotation.Id;
import com.jallaren.db.annotation.Table;

/**
 * One line of the points history: when, which app (softId) and what happened to the points.
 */
@Table(name = "points_history")
public class PointsHistory {
	@Id
	private long id;
	private long time;
	private long softId;
	private String content;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getSoftId() {
		return softId;
	}

	public void setSoftId(long softId) {
		this.softId = softId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
