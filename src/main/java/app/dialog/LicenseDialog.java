/*
 * Shows the license and privacy dialog: a dimmed, centered window nearly as wide as the display,
 * whose two buttons are wired by the caller. Tapping outside does not close it. The back key
 * triggers the left button's listener before the normal cancel.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.melrelix.antivirus20.R;

public class LicenseDialog extends Dialog {

	private RelativeLayout leftButton;
	private RelativeLayout rightButton;

	public LicenseDialog(Context context) {
		super(context, R.style.dialog_style);
		setContentView(R.layout.custom_dialog_license_privacy);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		p.gravity = Gravity.CENTER;
		p.dimAmount = 0.6f;
		getWindow().setAttributes(p);

		leftButton = (RelativeLayout) findViewById(R.id.left_button);
		rightButton = (RelativeLayout) findViewById(R.id.right_button);
		resizeToScreen();
	}

	private void resizeToScreen() {
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// The width is the display width minus one nq_margin_32dip dimension. For example, a 1080
		// px display and a 64 px dimension give 1016 px.
		p.width = display.getWidth()
				- getContext().getResources().getDimensionPixelSize(
						R.dimen.nq_margin_32dip);
		p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(p);
	}

	public void setLeftButtonListener(View.OnClickListener listener) {
		leftButton.setOnClickListener(listener);
	}

	public void setRightButtonListener(View.OnClickListener listener) {

		rightButton.setOnClickListener(listener);
	}

	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// performClick runs whatever listener the caller gave the left button. super.onKeyDown
		// then cancels the dialog, since it is cancelable.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (leftButton != null) {
				leftButton.performClick();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void show() {
		try {
			super.show();
		} catch (Exception e) {
		}
	}
}
