package com.jallaren.antivirus.store.ui;

/**
 * Told by {@link PointsMall} when the points count has been synced with the server.
 */
interface ResultFactory {
	void onPointsSynced();
}
