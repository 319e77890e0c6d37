/*
 * Abstract scan listener that holds static scan state shared by every subclass.
 */
package com.jallaren.antivirus.scan;

public abstract class ScanStateHolder implements ScanListener {

	public static ScanController controller = null;
	public static int scannedCount=0;
	public static int totalCount= 0; 
}
