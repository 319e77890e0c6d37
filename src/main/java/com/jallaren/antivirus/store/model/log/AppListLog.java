package com.jallaren.antivirus.store.model.log;

/**
 * A usage log of a list of offered apps: how many were shown, from which entry, of which list,
 * and their ids with points ("[id:points,...]").
 */
public class AppListLog {
	public int count;
	public String source;
	public int listType;
	public String appIds;
}
