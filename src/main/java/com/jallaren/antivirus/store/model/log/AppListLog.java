package com.jallaren.antivirus.store.model.log;

/**
 * A usage log of a list of offered apps: how many were shown, from which entry, of which list,
 * and their ids with points ("[id:points,...]"); or of the install of an offered app: which app
 * (softId, packageName), whether it was installed from a points download (installed 1) or a safe
 * download (0), its source type, the list template, a remark and the thread time it was logged at.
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
}
