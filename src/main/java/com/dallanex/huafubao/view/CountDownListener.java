package com.dallanex.huafubao.view;

/**
 * Told when a {@link CountDownButtonAuto} has counted down to zero.
 */
public interface CountDownListener {

	void onFinish(CountDownButtonAuto button);
}
