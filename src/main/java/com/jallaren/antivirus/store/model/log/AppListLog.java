package com.jallaren.antivirus.store.model.log;

/**
 * A usage log of a list of offered apps: how many were shown, from which entry, of which list,
 * and their ids with points ("[id:points,...]"); or of the install of an offered app: which app
 * (softId, packageName), whether it was installed from a points download (installed 1) or a safe
 * download (0), its source type, the list template, a remark and the thread time it was logged at;
 * or of how a list was entered.
 */
public class AppListLog {
	public int count;
	public String source;
	public int listType;
	public String appIds;

	public long cpuTime;
	public String remark;
	public int installed;
	public String packageName;
	public String sourceType;
	public String softId;
	public String templateName;

	/** A log of how a list was entered: page, list, row, item and the kind of entry. */
	public String pageId;
	public String listId;
	public String position;
	public String itemId;
	public String entryType;
	/** 0 until sent. */
	public int state;

	/** appIds from the apps shown: "[id:points,...]", "" for none. */
	public void setApps(java.util.List<com.jallaren.antivirus.store.data.IntegralAppInfo> apps) {
		StringBuilder ids = new StringBuilder();
		for (com.jallaren.antivirus.store.data.IntegralAppInfo app : apps) {
			ids.append(ids.length() == 0 ? "[" : ",").append(app.getSoftInfoId()).append(':').append(app.getScore());
		}
		appIds = ids.length() == 0 ? "" : ids.append(']').toString();
	}
}
