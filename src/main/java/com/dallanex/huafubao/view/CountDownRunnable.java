package com.dallanex.huafubao.view;

/**
 * One tick of a {@link CountDownButtonAuto}: shows the seconds left beside the original text and
 * posts itself again a second later; at zero, or once the button is detached, it restores the text,
 * enables the button and tells the listener.
 */
class CountDownRunnable implements Runnable {

	private final CountDownButtonAuto button;
	private int remaining;

	CountDownRunnable(CountDownButtonAuto button) {
		this.button = button;
		this.remaining = button.countdownSeconds;
	}

	@Override
	public void run() {
		if (button.detached || remaining <= 0) {
			button.setText(button.originalText);
			button.setEnabled(true);
			if (button.listener != null) {
				button.listener.onFinish(button);
			}
			return;
		}
		button.setEnabled(false);
		button.setText(button.originalText + "(" + remaining + ")");
		remaining--;
		button.handler.postDelayed(this, 1000);
	}
}
