/*
 * Shows a dialog centred over a dimmed window, with content from one of two builders. Builder
 * inflates a whole layout, wires click listeners by view id and stores it in layoutView.
 * DialogBuilder collects texts, items and listeners in CustomDialogHelper.AlertParams and applies
 * them to this dialog's CustomDialogHelper. onCreate runs on the first show: it sets the stored
 * layout if there is one, and otherwise has the helper fill its own view and sets that, so every
 * setting must reach the dialog before show. The back key can be blocked through setAllowBack, and
 * the search key is always consumed.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Gravity;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.jallaren.antivirus.ui.dialog.AlertDialogBuilder;
import com.melrelix.antivirus20.R;

@SuppressWarnings("deprecation")
public class CustomDialog extends Dialog implements DialogInterface {
	/**
	 * Owns the inflated custom_dialog view and the settings DialogBuilder copies in; that view
	 * becomes the content unless layoutView is set.
	 */
	private CustomDialogHelper controller;
	/**
	 * Read only by onBackPressed and onKeyDown, where false makes both swallow back; it is
	 * separate from Dialog.setCancelable, which the builders set on their own.
	 */
	private boolean cancelableFlag = true;
	// Set by Builder: a whole layout shown instead of the helper's view.
	private View layoutView;

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		controller = new CustomDialogHelper(context, this);

		WindowManager.LayoutParams wl = getWindow().getAttributes();
		// set window background dark
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		wl.gravity = Gravity.CENTER;
		// dimAmount runs from 0 (no dimming) to 1 (fully dark), so 0.45 darkens the screen behind
		// by just under half; it takes effect because FLAG_DIM_BEHIND was added above.
		wl.dimAmount = (float) 0.45;
		getWindow().setAttributes(wl);
	}

	public void setAllowBack(boolean allow) {
		cancelableFlag = allow;
	}

	@Override
	public void dismiss() {
		// Any exception from the framework's dismiss is caught and dropped, so a caller never gets
		// one from dismissing.
		try {
			super.dismiss();
		} catch (Exception e) {

		}
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent ev) {
		// Returning false without calling super means generic motion events, such as mouse hover
		// or joystick input, never reach the dialog's views.
		return false;
	}

	@Override
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		// Key shortcut events are likewise never dispatched to the window.
		return false;
	}

	@Override
	public void onActionModeFinished(ActionMode mode) {
	}

	@Override
	public void onActionModeStarted(ActionMode mode) {
	}

	@Override
	public void onBackPressed() {
		// When the flag is true, the framework still checks Dialog.setCancelable before
		// cancelling.
		if (cancelableFlag) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A layout from Builder takes priority, and the helper's view is then never bound.
		if (layoutView != null) {
			setContentView(layoutView);
			return;
		}
		// bindViews must run before the view is set because it hides each unset section; it only
		// sees what apply copied in when the dialog was built.
		controller.bindViews();
		setContentView(controller.view);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The helper's key listener sees every key first, but its return value does not stop the
		// checks below.
		if (controller.getKeyListener() != null) {
			controller.getKeyListener().onKey(this, keyCode, event);
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && !cancelableFlag) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
		// Returning null lets the system present the action mode in its default way.
		return null;
	}

	@Override
	public void show() {
		try {
			super.show();
		} catch (Exception e) {
		}
	}

	public static DialogBuilder newBuilder(Context context) {
		// Presets a key listener that reports search as handled; this builder is otherwise the
		// same as from().
		return new DialogBuilder(context)
				.setOnKeyListener(new OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_SEARCH) {
							return true;
						}
						return false;
					}
				});
	}

	public static AlertDialogBuilder create(Context context) {
		return new AlertDialogBuilder(context);
	}

	public static AlertDialogBuilder createBuilder(Context context) {
		return new AlertDialogBuilder(context);
	}

	public static DialogBuilder from(Context context) {
		return new DialogBuilder(context);
	}

	/**
	 * Builds a dialog whose content is one layout; setButton gives a view of it, found by id, its
	 * click listener.
	 */
	public static class Builder {
		private final Context context;
		/**
		 * Must be set with setLayout before create, because 0 is not a layout resource and
		 * inflating it throws.
		 */
		private int layoutRes;
		private int style = R.style.dialog_style;
		private boolean cancelable = true;
		/**
		 * Keyed by view id, so calling setButton twice with one id keeps only the last listener.
		 */
		private final SparseArray<View.OnClickListener> buttons = new SparseArray<View.OnClickListener>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setLayout(int layoutRes) {
			this.layoutRes = layoutRes;
			return this;
		}

		public Builder setStyle(int style) {
			this.style = style;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setButton(int viewId, View.OnClickListener listener) {
			buttons.put(viewId, listener);
			return this;
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context, style);
			View view = LayoutInflater.from(context).inflate(layoutRes, null);
			for (int i = 0; i < buttons.size(); i++) {
				// Each id must exist in the layout: otherwise findViewById returns null and this
				// call throws.
				view.findViewById(buttons.keyAt(i)).setOnClickListener(buttons.valueAt(i));
			}
			dialog.layoutView = view;
			// Only Dialog's own flag is set and cancelableFlag stays true, so back cancels exactly
			// when cancelable is true.
			dialog.setCancelable(cancelable);
			return dialog;
		}
	}

	public static class DialogBuilder {
		/**
		 * Holds every setting until create; one builder can create several dialogs, each getting
		 * the same params.
		 */
		private CustomDialogHelper.AlertParams params;
		private final Context context;
		private DialogInterface.OnDismissListener dismissListener;

		public DialogBuilder(Context context) {
			this.context = context;
			params = new CustomDialogHelper.AlertParams(context);
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context,
					R.style.dialog_style);
			// Settings are copied into the helper now, but they become views only when onCreate
			// runs on the first show.
			params.apply(dialog.controller);
			// Neither params.keyListener nor params.cancelable is set on the Dialog here; the key
			// listener reaches the dialog only through the helper in onKeyDown.
			dialog.setOnCancelListener(params.cancelListener);
			dialog.setOnDismissListener(dismissListener);
			return dialog;
		}

		public CustomDialog build() {
			return create();
		}

		/**
		 * allBack false also blocks back through setAllowBack; unlike create, this registers the
		 * key listener on the Dialog and turns off Dialog cancelling when params.cancelable is
		 * false.
		 */
		public CustomDialog createWithOptions(boolean allBack) {
			CustomDialog dialog = new CustomDialog(context,
					R.style.dialog_style);
			if (!allBack) {
				dialog.setAllowBack(false);
			}
			params.apply(dialog.controller);
			if (params.cancelListener != null) {
				dialog.setOnCancelListener(params.cancelListener);
			}
			if (params.keyListener != null) {
				dialog.setOnKeyListener(params.keyListener);
			}
			if (!params.cancelable) {
				dialog.setCancelable(params.cancelable);
			}
			dialog.setOnDismissListener(dismissListener);
			return dialog;
		}

		public DialogBuilder setDismissOnClick(boolean dismissOnClick) {
			this.params.dismissOnClick = dismissOnClick;
			return this;
		}

		public DialogBuilder setCancelable(boolean flag) {
			this.params.cancelable = flag;
			return this;
		}

		public DialogBuilder setCustomView(View customView) {
			this.params.customView = customView;
			return this;
		}

		public DialogBuilder setView(View view) {
			// A view given with setView is shown below the message rather than dropped for it.
			this.params.customViewMode = true;
			return setCustomView(view);
		}

		public DialogBuilder setContentView(View view) {
			return setView(view);
		}

		/**
		 * A list of the array's texts with one checked; the listener hears each tap with its index.
		 */
		public DialogBuilder setSingleChoiceItems(int itemsId, int checkedItem,
				DialogInterface.OnClickListener listener) {
			params.singleItems = context.getResources().getTextArray(itemsId);
			params.singleChecked = checkedItem;
			params.singleListener = listener;
			return this;
		}

		public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
			this.dismissListener = listener;
			return this;
		}

		public DialogBuilder setDismissListener(DialogInterface.OnDismissListener listener) {
			return setOnDismissListener(listener);
		}

		public DialogBuilder setIconRes(int iconRes) {
			params.iconRes = iconRes;
			return this;
		}

		public DialogBuilder setTitle(int titleResId) {
			// The cast needs a plain string resource, since a styled one comes back as a
			// non-String CharSequence and the cast throws. The text is stored in params.message,
			// which bindViews shows in the message view.
			this.params.message = (String) context.getText(titleResId);
			return this;
		}

		public DialogBuilder setTitleText(String title) {
			this.params.message = title;
			return this;
		}

		public DialogBuilder setTitle(String title) {
			return setTitleText(title);
		}

		public DialogBuilder setPositiveButton(int cancelTextId,
				DialogInterface.OnClickListener cancelListener) {
			// Fills the negative-button fields: the text goes on R.id.negativeButton, whose click
			// reports BUTTON_NEGATIVE.
			params.negativeText = (String) context.getText(cancelTextId);
			params.negativeListener = cancelListener;
			return this;
		}

		public DialogBuilder setPositiveButtonText(String cancelText,
				DialogInterface.OnClickListener cancelListener) {
			params.negativeText = cancelText;
			params.negativeListener = cancelListener;
			return this;
		}

		public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			return setPositiveButtonText(text, listener);
		}

		public DialogBuilder setConfirmButton(int textId, DialogInterface.OnClickListener listener) {
			return setPositiveButton(textId, listener);
		}

		public DialogBuilder setOnCancelListener(
				DialogInterface.OnCancelListener listener) {
			params.cancelListener = listener;
			return this;
		}

		public DialogBuilder setOnKeyListener(
				DialogInterface.OnKeyListener listener) {
			params.keyListener = listener;
			return this;
		}

		public DialogBuilder setNegativeButton(int okTextId,
				DialogInterface.OnClickListener okListener) {
			// Fills the positive-button fields; the listener reports BUTTON_POSITIVE.
			params.positiveText = (String) context.getText(okTextId);
			params.positiveListener = okListener;
			return this;
		}

		public DialogBuilder setNegativeButtonText(String okText,
				DialogInterface.OnClickListener okListener) {
			params.positiveText = okText;
			params.positiveListener = okListener;
			return this;
		}

		public DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			return setNegativeButtonText(text, listener);
		}

		public DialogBuilder setMessage(int messageResId) {
			// The text is stored in params.title, which is shown in the title row; the same
			// plain-string cast applies.
			this.params.title = (String) context.getText(messageResId);
			return this;
		}

		public DialogBuilder setMessageText(String message) {
			this.params.title = message;
			return this;
		}

		public DialogBuilder setMessage(String message) {
			return setMessageText(message);
		}
	}
}
