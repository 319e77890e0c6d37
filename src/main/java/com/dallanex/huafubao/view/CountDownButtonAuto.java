/*
 * A Button subclass that records its initial label on construction and, when start is called, runs
 * a countdown task once straight away with a Handler made on the calling thread. It also keeps a
 * detached flag that is set when the view leaves its window.
 */
package com.dallanex.huafubao.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

public class CountDownButtonAuto extends Button {

	Handler handler;
	CountDownListener listener;

	// 控件从窗口移除时置为true
	boolean detached = false;
	int countdownSeconds = 10; 
	CharSequence originalText;

	public CountDownButtonAuto(Context context) {
		super(context);
		saveText();
	}

	public CountDownButtonAuto(Context context, AttributeSet attrs) {
		super(context, attrs);
		saveText();
	}

	public CountDownButtonAuto(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		saveText();
	}

	// 记录控件原始显示文字
	private void saveText() {
		// This reads the label after super has applied any XML attributes, so each constructor
		// calls it only after super.
		originalText = getText();
	}

	// 设置倒计时时间，负数按0处理
	public void setCountdownSeconds(int seconds) {
		if(seconds < 0) {
			countdownSeconds = 0;
		} else {
			countdownSeconds = seconds;
		}
	}

	// 设置倒计时监听
	public void setListener(CountDownListener listener) {
		this.listener = listener;
	}
	
	// 开始倒计时
	public void start(boolean force) {
		// The force argument is copied into detached. The no-argument Handler binds to the calling
		// thread's Looper, so start needs a thread that has one.
		detached = force;
		handler = new Handler(); 
		countDownTask = new CountDownRunnable(this);
		countDownTask.run(); // 立即执行一次
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detached = true;
	}
	
	// 倒计时任务
	Runnable countDownTask;
	
}
