/*
 * Shows a countdown dialog before a video starts. The constructor starts a six-step countdown, and
 * each tick updates countView. When the countdown finishes, dismissListener is told first and the
 * dialog then closes. Either button closes the dialog without calling the listener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.antivirus.util.CountDownHelper;
import com.melrelix.antivirus20.R;

public class VideoCountdownDialog extends Dialog implements View.OnClickListener {

	private Context context;

	private LinearLayout familyLayout;
	private LinearLayout familyCardLayout;

	private RelativeLayout leftButton;
	private RelativeLayout rightButton;
	private TextView countView;
	private CountDownHelper countdown;
	private boolean canDismiss = false;
	private boolean isFinished = false;
	private DismissListener dismissListener;

	public VideoCountdownDialog(Context context, DismissListener listener) {
		super(context, R.style.dialog_style);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		setContentView(R.layout.dialog_watch_video);

		familyLayout = (LinearLayout) findViewById(R.id.nq_family);
		familyCardLayout = (LinearLayout) findViewById(R.id.nq_family_card);
		leftButton = (RelativeLayout) findViewById(R.id.navi_go_up);
		rightButton = (RelativeLayout) findViewById(R.id.right_button);
		countView = (TextView) findViewById(R.id.countview);

		setCancelable(true);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		dismissListener = listener;
		startCountdown(6);
	}

	/**
	 * Durations of zero or less are ignored and leave any running countdown in place. Otherwise
	 * the old helper is cancelled first, so only one countdown updates the text at a time.
	 */
	public void startCountdown(int duration) {
		if (duration <= 0) {
			return;
		}
		if (countdown != null) {
			countdown.cancel();
		}
		countdown = new CountDownHelper(new CountDownHelper.CountDownListener() {

			@Override
			public void onTick2(long millis) {
				// Shows the value CountDownHelper passes in, without converting it.
				String text = "Video starting in " + millis + "...";
				countView.setText(text);
			}

			@Override
			public void onFinish() {
				// dismissListener.onDismiss is called only from here, and it runs before the
				// dialog closes.
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
				VideoCountdownDialog.this.dismiss();
			}
		});
		countdown.start(duration);
	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
		}
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		return false;
	}

	@Override
	public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
		return null;
	}

	@Override
	public void show() {
		try {
			super.show();
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		// Both button ids fall through to the same dismiss, which does not call dismissListener.
		switch (v.getId()) {
		case R.id.navi_go_up:
		case R.id.right_button:
			dismiss();
			break;
		}

	}

	public interface DismissListener {
		void onDismiss();
	}
}
