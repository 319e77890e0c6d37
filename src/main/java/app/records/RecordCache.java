/*
 * Lazily created singleton around a map of records keyed by record id, with updates and removals
 * done under a lock. The map starts null, and every method does nothing until it is assigned.
 * removeAppRecord turns an app id into its record id through DownloadTaskStore before removing.
 */
package app.records;

import android.content.Context;

import com.jallaren.antivirus.store.data.RecordAppInfo;

import java.util.HashMap;

import download.DownloadTaskStore;

public class RecordCache {
	
	public static RecordCache instance;

	private Context appContext;
	
	public HashMap records = null;
	
	private final Object lock = new Object();
	
	public static RecordCache getInstance(Context ctx) {
		
		// Returns null if first called with a null context; later calls return the existing
		// instance whatever context they pass.
		if (instance == null && ctx != null) {
			instance = new RecordCache(ctx);
		}
		
		return instance;
	}
	
	private RecordCache(Context ctx) {
		this.appContext = ctx;
	}

	public void updateRecord(long recordId, int status, String filePath) {
		if (records != null) {
			synchronized (lock) {
				// The long id is boxed to Long, so keys must be Long for the lookup to match.
				RecordAppInfo currentRecord = (RecordAppInfo)records.get(recordId);
				
				if (currentRecord != null) {
					currentRecord.setStatus(status);
					currentRecord.setPath(filePath);
				}
			}
		}
	}
	
	public void removeAppRecord(Context ctx, long appID) {
		if (records != null) {
			long recordId = new DownloadTaskStore().getRecordId(ctx, appID);
			removeRecord(recordId);
		}
	}
	
	public void removeRecord(long recordId) {
		if (records != null) {
			synchronized (lock) {
				records.remove(recordId);
			}
		}
	}
}
