package com.jallaren.antivirus.store.data.pointsproduct;

import com.jallaren.antivirus.store.data.IntegralAppInfo;

import java.util.List;

/**
 * The lists of things to earn points with.
 */
public class PointsProductStore {
	/** Gets the offered apps once they are read, on the main thread. */
	public interface PointsListener {
		void onPointsLoaded(List<IntegralAppInfo> appInfos);
	}
}
