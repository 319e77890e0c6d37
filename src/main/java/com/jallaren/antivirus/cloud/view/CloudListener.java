/*
 * Callback contract through which a cloud scan reports an error code, progress data in a Bundle,
 * and a completion code.
 */
package com.jallaren.antivirus.cloud.view;

import android.os.Bundle;

public interface CloudListener {
	public final static int CLOUD_SCAN_SUCCEES = 1000;
	public final static int CLOUD_SCAN_FAIL = 1001;
	public void error(int error);

	public void process(Bundle bundle);

	public void complete(int complete);
}
