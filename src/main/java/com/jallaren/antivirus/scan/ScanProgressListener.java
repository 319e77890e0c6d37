/*
 * Callback interface for scan progress, the current file, step changes and found items.
 */
package com.jallaren.antivirus.scan;

public interface ScanProgressListener {

	public void onProgress(int progress, int increment);
	public void onCurrentFile(String fileName);
	public void onStepChanged(int step);
	public void onItemFound(String infectedFile);
}
