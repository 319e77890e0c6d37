/*
 * Holds a package name and an integer level as a mutable pair, set in the constructor and
 * changeable through setters; it has no other behavior.
 */
package com.jallaren.antivirus.ad.nq;

public class LocalAd {

	private String paceageName;
	private int level;
	public LocalAd(String paceageName, int level) {
		super();
		this.paceageName = paceageName;
		this.level = level;
	}
	
	
	public int getLevel() {
		return level;
	}
	public String getPaceageName() {
		return paceageName;
	}


	public void setLevel(int level) {
		this.level = level;
	}


	public void setPaceageName(String paceageName) {
		this.paceageName = paceageName;
	}
	
	
}
