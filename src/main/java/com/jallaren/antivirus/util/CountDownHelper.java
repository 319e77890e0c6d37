package com.jallaren.antivirus.util;

import android.os.CountDownTimer;
import android.util.Log;

/**
 * CountDownTimer Helper
 * @see CountDownTimer
 */
public class CountDownHelper {
	
	private CountDownListener listener;
	private CountDownTimerAdapter timer;

	public interface CountDownListener {

		/**
		 * Called on each tick with the remaining seconds.
		 */
		void onTick2(long time);

		void onFinish();
	}

	public CountDownHelper(CountDownListener listener) {

		this.listener = listener;

	}

	/**
	 * Creates the timer with a one-second tick.
	 * @param millisInFuture countdown length, in seconds
	 */
	private void createTimer(int millisInFuture) {
		// Both arguments are in seconds; the adapter multiplies them by 1000.
		timer = new CountDownTimerAdapter(millisInFuture, 1);

		timer.setListener(listener);

	}
	/**
	 * Cancels any running countdown and starts a new one.
	 * @param millisInFuture countdown length, in seconds
	 */
	public void start(int millisInFuture) {
		// Cancels the previous timer first, so two countdowns never tick into the same listener.
		if (timer != null) {
			timer.cancel();
		}
		createTimer(millisInFuture);
		timer.start();

	}

	public void cancel() {
		if (timer != null) {
			timer.cancel();
			// Clearing the field makes a second cancel a no-op.
			timer = null;
		}
	}

	private class CountDownTimerAdapter extends CountDownTimer {
		private CountDownListener listener;

		/**
		 * @param millisInFuture
		 *            Countdown length, in seconds.
		 * @param countDownInterval
		 *            Interval between {@link #onTick(long)} callbacks, in seconds.
		 */
		CountDownTimerAdapter(long millisInFuture, long countDownInterval) {

			// Seconds are converted to milliseconds as long, e.g. 30 gives 30000ms with 1000ms
			// ticks.
			super(millisInFuture * 1000, countDownInterval * 1000);
		}

		void setListener(CountDownListener listener) {

			this.listener = listener;

		}

		@Override
		public void onFinish() {

			if (listener != null) {

				listener.onFinish();

			}

		}

		/**
		 * Fired at the interval specified by the countDownInterval argument
		 * that was provided to the constructor of this class, and continues
		 * until near the end of the total time given in the constructor.
		 * 
		 * @param millisUntilFinished
		 *            The amount of time until finished.
		 */
		@Override
		public void onTick(long millisUntilFinished) {

			if (listener != null) {

				// Integer division truncates, e.g. 2999ms remaining is reported as 2.
				listener.onTick2(millisUntilFinished / 1000);

			}
			Log.i("Tag", "millisUntilFinished:-->" + millisUntilFinished);

		}

	}
}
