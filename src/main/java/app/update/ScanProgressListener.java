/*
 * Scan observer that counts progress callbacks and turns certificate file names into parsed
 * certificates. The count and the total from setTotalCount go out as a Handler message, and
 * certificate entries go to a CertListener; each is sent only when its target is non-null.
 */
package app.update;

import android.os.Handler;
import android.os.Message;

import com.jallaren.antivirus.scan.ScanObserver;

import security.CertListener;
import security.RootChecker;

public class ScanProgressListener implements ScanObserver {
	private int processed;
	private int totalCount;
	private Handler handler;
	private CertListener certListener;

	public ScanProgressListener() {
		processed = 0;
	}

	@Override
	public void onProgress(int appID, int type) {
		processed += 1;
		if (handler != null) {
			// Message code 3003 carries processed as arg1 and totalCount as arg2, e.g. the third
			// callback of a 10-app scan sends arg1=3, arg2=10.
			Message msg = handler.obtainMessage(3003, processed, totalCount);
			handler.sendMessage(msg);
		}
	}
	@Override
	public void onCertName(String certName) {
	}
	@Override
	public void setTotalCount(int appCount) {
		totalCount = appCount;
	}
	
	@Override
	public void onFileScanned(String packageName) {
		// Matches case-insensitively, so a name like META-INF/CERT.RSA qualifies; a null name
		// throws here.
		if (packageName.toLowerCase().endsWith(".rsa") 
				|| packageName.toLowerCase().endsWith(".dsa")) {
			if (certListener != null) {
				certListener.onCertificate(RootChecker.parse(packageName));
			}
		}
	}

}
