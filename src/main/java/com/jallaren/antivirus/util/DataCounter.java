/*
 * Holds a private item list and a count that getCount returns.
 */
package com.jallaren.antivirus.util;

import java.util.ArrayList;

/**
 * Data Counter
 * 
 */
public class DataCounter {
	private ArrayList items = new ArrayList();
	private int count;
	
	public int getCount() {
		return count;
	}
	
}
