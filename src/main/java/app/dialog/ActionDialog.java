/*
 * Builds and shows the app's custom dialogs in two layouts: a message box with one or two buttons
 * (custom_dialog_2button) and a scan result detail view (scan_result_desc_dialog). Each
 * constructor requests a title-less window, inflates its layout, dims and centers the window,
 * fills the views from its arguments, and calls resizeToScreen last to set the final width.
 * Callers then attach click handling through the listener setters, which act on the leftButton and
 * rightButton fields each constructor looks up. show and dismiss swallow exceptions, and the back
 * key and onStop post to handler whenever it is set.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.ActionMode;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dordera.DordeRaManager;
import com.jallaren.antivirus.antiexploit.EnumDordeRa;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.util.LogUtils;
import com.melrelix.antivirus20.R;

import java.util.Locale;
import java.util.Timer;

/**
 * Deprecated calls such as Display.getWidth, Html.fromHtml(String) and setBackgroundDrawable are
 * used below, so the class-wide suppression keeps them from raising warnings.
 */
@SuppressWarnings("deprecation")
public class ActionDialog extends Dialog {

	/**
	 * A TextView, not a web view, that setHtmlText fills. Only the message-box constructors assign
	 * it, and cancel sets it back to null.
	 */
	private TextView webView;
	private ImageView image;

	private LinearLayout msgView;
	private ImageView icon;
	private TextView titleText;
	private TextView messageText;
	private TextView leftButtonText;
	private TextView rightButtonText;
	private RelativeLayout leftButton;
	private RelativeLayout rightButton;
	private ProgressBar progressBar;
	private LinearLayout titleView;

	/**
	 * When non-null, it receives a message on the back key and another on onStop. Both scan result
	 * constructors explicitly reset it to null.
	 */
	private Handler handler = null;
	private DordeRaManager helper;
	private Timer timer = null;

	public LinearLayout getMsgView() {
		return msgView;
	}

	public TextView getWebView() {
		return webView;
	}

	/**
	 * After the normal cancel, the HTML view is hidden and released. From then on getWebView
	 * returns null and setHtmlText must not be called.
	 */
	public void cancel() {
		super.cancel();
		if (webView != null) {
			webView.setVisibility(View.GONE);
			webView = null;
		}
	}

	/**
	 * Any exception from Dialog.dismiss is caught and dropped, so callers may dismiss without
	 * checking the dialog's state.
	 */
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
		}
	}

	/**
	 * Any exception from Dialog.show, such as the window manager refusing a dialog whose activity
	 * has finished, is caught and dropped, so the dialog may simply not appear.
	 */
	@Override
	public void show() {
		try {
			super.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Returning false reports generic motion events, such as mouse or joystick input, as
	 * unhandled, and they are not passed on to the dialog's views.
	 */
	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		return false;
	}

	/**
	 * Keyboard shortcut events are reported as unhandled and are not dispatched to the dialog's
	 * views.
	 */
	@Override
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		return false;
	}

	/**
	 * One listener serves both buttons, so it must tell them apart by v.getId() (left_button or
	 * right_button).
	 */
	public void setButtonListeners(View.OnClickListener listener) {
		leftButton.setOnClickListener(listener);
		rightButton.setOnClickListener(listener);
	}

	/**
	 * Requires a message-box constructor and no prior cancel, otherwise webView is null. In an
	 * Arabic locale the text is right-aligned. LinkMovementMethod makes the links produced by
	 * Html.fromHtml respond to taps.
	 */
	public void setHtmlText(String text) {

		if (CommonMethod.isArabicLocale()) {
			webView.setGravity(Gravity.RIGHT);
		}
		Spanned mySpanned = Html.fromHtml(text);
		webView.setText(mySpanned);
		webView.setMovementMethod(LinkMovementMethod.getInstance());

	}

	/**
	 * Replaces any listener set earlier on this button, including one from setButtonListeners.
	 */
	public void setLeftButtonListener(View.OnClickListener listener) {
		leftButton.setOnClickListener(listener);
	}

	public void setRightButtonListener(View.OnClickListener listener) {

		rightButton.setOnClickListener(listener);
	}

	/**
	 * All int arguments are string resource ids. The default listener closes the dialog when the
	 * left button is tapped.
	 */
	public static void showTwoButtons(Activity context, int message, int title,
			int bt_left) {
		showTwoButtonsWithListener(context, message, title, bt_left, null);
	}

	/**
	 * Uses the single-button constructor, so only the left button shows. The argument order is
	 * message then title, while the constructor takes title then message. A non-null listener
	 * fully replaces the default one, so it must dismiss the dialog itself.
	 */
	public static void showTwoButtonsWithListener(final Activity context,
			int message, int title, int bt_left, View.OnClickListener listener) {
		final ActionDialog dialog = new ActionDialog(context,
				context.getString(title), context.getString(message),
				context.getString(bt_left));
		// Only a tap on left_button dismisses. The right button is hidden in this layout, so no
		// other id is expected.
		View.OnClickListener listener_L = new View.OnClickListener() {
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.left_button) {
					dialog.dismiss();
				}
			}
		};

		if (listener == null) {
			dialog.setButtonListeners(listener_L);
		} else {
			dialog.setButtonListeners(listener);
		}
		dialog.show();
	}

	/**
	 * Returning null means no action mode, such as a text-selection toolbar, is ever started from
	 * this window.
	 */
	@Override
	public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
		return null;
	}

	/**
	 * Sets the width to nine tenths of the display width and lets the height follow the content.
	 * It must run after setContentView and after the other attribute changes, since it writes the
	 * window attributes again.
	 */
	private void resizeToScreen() {
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Multiplying before dividing keeps integer precision. A width of 1085 gives 9765 / 10 =
		// 976, whereas dividing first would give 108 * 9 = 972.
		p.width = display.getWidth() * 9 / 10;
		p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(p);
	}

	@Override
	public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
		super.setOnKeyListener(listener);
	}

	/**
	 * Single-button message box. Only the left button is labelled, and the right button is hidden.
	 */
	public ActionDialog(Context context, String title, String msg,
			String btLeftText) {
		super(context, R.style.dialog_style);

		// Window features must be requested before any content is set, otherwise Android throws.
		// That is why this call precedes setContentView in every constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog_2button);
		setCancelable(true);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// The dim flag must be set for dimAmount to take effect. A value of 0.45 darkens the
		// activity behind the dialog by 45 percent.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		p.gravity = Gravity.CENTER;
		p.dimAmount = 0.45f;
		getWindow().setAttributes(p);

		webView = (TextView) findViewById(R.id.webview);
		image = (ImageView) findViewById(R.id.image);
		msgView = (LinearLayout) findViewById(R.id.msg_view);
		leftButtonText = (TextView) findViewById(R.id.left_button_text);
		rightButtonText = (TextView) findViewById(R.id.right_button_text);
		leftButtonText.setText(btLeftText);

		leftButton = (RelativeLayout) findViewById(R.id.left_button);
		rightButton = (RelativeLayout) findViewById(R.id.right_button);
		// With the right button gone, only the left button can receive taps.
		rightButton.setVisibility(View.GONE);

		messageText = (TextView) findViewById(R.id.text);
		messageText.setText(msg);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(title);

		icon = (ImageView) findViewById(R.id.icon);
		icon.setVisibility(View.GONE);

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.GONE);

		// Runs last, after the attributes above have been applied, so the width it writes is the
		// one that stays.
		resizeToScreen();
	}

	/**
	 * Two-button message box. A null btLeftText hides the left button and its label, leaving only
	 * the right button.
	 */
	public ActionDialog(Context context, String title, String msg,
			String btLeftText, String btRightText) {
		super(context, R.style.dialog_style);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog_2button);
		setCancelable(true);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		p.gravity = Gravity.CENTER;
		p.dimAmount = 0.45f;
		getWindow().setAttributes(p);

		webView = (TextView) findViewById(R.id.webview);
		image = (ImageView) findViewById(R.id.image);
		msgView = (LinearLayout) findViewById(R.id.msg_view);
		leftButtonText = (TextView) findViewById(R.id.left_button_text);
		rightButtonText = (TextView) findViewById(R.id.right_button_text);

		leftButton = (RelativeLayout) findViewById(R.id.left_button);
		rightButton = (RelativeLayout) findViewById(R.id.right_button);

		// Without this check a null label would be set as text. Instead, the whole left button is
		// removed from the layout.
		if (btLeftText == null) {
			leftButton.setVisibility(View.GONE);
			leftButtonText.setVisibility(View.GONE);
		} else {
			leftButtonText.setText(btLeftText);
		}
		rightButtonText.setText(btRightText);

		messageText = (TextView) findViewById(R.id.text);
		messageText.setText(msg);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(title);

		icon = (ImageView) findViewById(R.id.icon);
		icon.setVisibility(View.GONE);

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.GONE);
		resizeToScreen();
	}

	/**
	 * Two-button message box whose title row takes the given drawable as its background. This is
	 * the only constructor that assigns titleView.
	 */
	public ActionDialog(Context context, String title, String msg,
			String btLeftText, String btRightText, Drawable drawable) {
		super(context, R.style.dialog_style);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog_2button);
		setCancelable(true);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		p.gravity = Gravity.CENTER;
		p.dimAmount = 0.45f;
		getWindow().setAttributes(p);

		webView = (TextView) findViewById(R.id.webview);
		image = (ImageView) findViewById(R.id.image);
		msgView = (LinearLayout) findViewById(R.id.msg_view);
		leftButtonText = (TextView) findViewById(R.id.left_button_text);
		rightButtonText = (TextView) findViewById(R.id.right_button_text);
		leftButtonText.setText(btLeftText);
		rightButtonText.setText(btRightText);

		leftButton = (RelativeLayout) findViewById(R.id.left_button);
		rightButton = (RelativeLayout) findViewById(R.id.right_button);

		messageText = (TextView) findViewById(R.id.text);
		messageText.setText(msg);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(title);

		titleView = (LinearLayout) findViewById(R.id.title_view);
		titleView.setBackgroundDrawable(drawable);

		icon = (ImageView) findViewById(R.id.icon);
		icon.setVisibility(View.GONE);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.GONE);

		resizeToScreen();
	}

	/**
	 * Scan result detail view. Many parameters are not read by the shown body. id, subType,
	 * detect_type, isTrust and extra choose the title colour, the labels, and which rows and
	 * buttons show. categoryDesc must not be null.
	 */
	public ActionDialog(final Activity activity, Context context, int detect_type,
			int id, int subType, boolean isTrust, String app_name,
			String title, String virus_file_name, String virusType,
			String virusTypeName, String virusDesc, Drawable icon,
			String virusName, String categoryDesc, String isScanning,EnumDordeRa leak, String extra) {
		// The window is built on the activity, while the separate context supplies strings,
		// dimensions and the DordeRaManager.
		super(activity, R.style.dialog_style);
		handler = null;
		timer = null;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scan_result_desc_dialog);
		setCancelable(true);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		p.gravity = Gravity.CENTER;
		p.dimAmount = 0.45f;
		getWindow().setAttributes(p);

		TextView dialogTitle = (TextView) findViewById(R.id.dialog_title);
		dialogTitle.setText(title);
		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.scan_result_dialog_title_layout);
		LinearLayout ignoreLayout = (LinearLayout) findViewById(R.id.add_ignore_layout);
		LinearLayout uninstLayout = (LinearLayout) findViewById(R.id.uninstall_btn_linerLayout);

		ImageView imgview = (ImageView) findViewById(R.id.virus_icon);
		ImageView nqImgview = (ImageView) findViewById(R.id.nq_logo);
		ImageView virusImgview = (ImageView) findViewById(R.id.virusimage);
		TextView programNameTextView = (TextView) findViewById(R.id.app_name_text);
		TextView categoryText = (TextView) findViewById(R.id.virus_category_text);
		TextView virus_name_heading_text = (TextView) findViewById(R.id.virus_name_heading_text);
		TextView virusNameListText = (TextView) findViewById(R.id.virus_name_text);

		TextView virusDescText = (TextView) findViewById(R.id.virus_desc_text2);
		virusDescText.setMovementMethod(ScrollingMovementMethod.getInstance());
		TextView virusDescHead = (TextView) findViewById(R.id.virus_desc_heading_text);
		virusDescHead.getPaint().setFakeBoldText(true);

		TextView addIgnoreStr = (TextView) findViewById(R.id.add_ignore_text);
		addIgnoreStr.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		addIgnoreStr.getPaint().setAntiAlias(true);

		TextView uninstBtStr = (TextView) findViewById(R.id.uninstall_button_text);

		helper = new DordeRaManager(context);

		Locale currLocale = Locale.getDefault();
		LogUtils.logVerbose("dlg", "currLocale.getCountry() = "
				+ currLocale.getCountry() + "currLocale.getLanguage() = "
				+ currLocale.getLanguage());

		String descDrawable = virusType;
		String virusProgram = app_name;
		// When the default locale's language code is "ar" in any case, the category and app name
		// are wrapped in U+200F right-to-left marks. This keeps neutral characters at their ends
		// in right-to-left order.
		if (currLocale.getLanguage().equalsIgnoreCase("ar")) {

			descDrawable = "\u200f" + virusType + "\u200f";
			virusProgram = "\u200f" + app_name + "\u200f";
		}

		categoryText.setText(descDrawable);

		// For subType 1 the action button reads as delete, the ignore link is hidden, and the
		// action row gets a 16 dp top margin.
		if (subType == 1) {
			uninstBtStr.setText(context.getString(R.string.more_label_delete));
			ignoreLayout.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) uninstLayout
					.getLayoutParams();
			// Converts dp to pixels and truncates. At density 2.0 this gives 32 px, and at 1.5 it
			// gives 24 px.
			lp.topMargin = (int) (16 * context.getResources()
					.getDisplayMetrics().density);
			LogUtils.logVerbose("vrius file Name:", virus_file_name);
		}

		// An orange title with a risk badge and no virus name rows is used when id is 2, when
		// detect_type is between 30 and 39 inclusive, or when isTrust is set. Otherwise the title
		// is red. For example, detect_type 35 with id 0 gives orange.
		if (id == 2 || (detect_type >= 30 && detect_type <= 39) || isTrust) {
			titleLayout.setBackgroundResource(R.color.nq_ff6d00);
			virusNameListText.setVisibility(View.GONE);
			virus_name_heading_text.setVisibility(View.GONE);
			virusImgview.setImageResource(R.drawable.risk_badge_img);

		} else {
			titleLayout.setBackgroundResource(R.color.nq_d42f2f);
		}
		// The extra string matches without regard to case. A match switches to the detail title,
		// hides the logo, and gives the title 12 dp margins on the left, top and right.
		if ("OPEN_VIRUS_DETAL".equalsIgnoreCase(extra)) {
			dialogTitle
					.setText(context.getString(R.string.scan_result_detail));
			nqImgview.setVisibility(View.GONE);
			// Adding 0.5 before truncating rounds to the nearest pixel. At density 1.33, 15.96 +
			// 0.5 becomes 16.
			int padding =(int) (12 * context.getResources()
					.getDisplayMetrics().density + 0.5f);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(padding, padding, padding, 0);
			dialogTitle.setLayoutParams(params);
		} else {
			// The title set near the top is set again here, so the text depends only on extra.
			dialogTitle.setText(title);
		}
        
		// Exactly one branch applies. id 0 with subType 1 shows a virus file entry, id 0 or 1 with
		// subType 2 shows an installed program, and id 2 shows a leak. Any other combination
		// leaves the layout's defaults.
		if (id == 0 && subType == 1) {
			imgview.setImageResource(R.drawable.icon_check_list_virus_file);
			programNameTextView.setText(context
					.getString(R.string.virus_file_text));
			virusNameListText.setText(virusName);
			uninstBtStr.setText(context.getString(R.string.more_label_delete));

		} else if ((id == 0 || id == 1) && (subType == 2)) {
			// This branch shows the plain app_name. Only the id 2 branch uses the right-to-left
			// wrapped virusProgram.
			programNameTextView.setText(app_name);
			virusNameListText.setText(virusName);
			// Falls back to the generic program icon when no drawable is supplied.
			if (icon != null)
				imgview.setImageDrawable(icon);
			else
				imgview.setImageResource(R.drawable.icon_check_list_virus_program);
			if (subType == 1) {
				ignoreLayout.setVisibility(View.GONE);
				LogUtils.logVerbose("vrius file Name:", virus_file_name);
			}

		} else if (id == 2) {
			// Leak view. The category text, the action label and the heading replace the virus
			// fields, and the ignore link and badge are hidden.
			programNameTextView.setText(virusProgram);
			imgview.setImageDrawable(icon);
			virus_name_heading_text.setVisibility(View.GONE);
			categoryText.setText(context.getString(R.string.leak_desc_text));
			uninstBtStr
					.setText(context.getString(R.string.scan_auto_repair));
			ignoreLayout.setVisibility(View.GONE);
			virusImgview.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) uninstLayout
					.getLayoutParams();
			lp.topMargin = (int) (16 * context.getResources()
					.getDisplayMetrics().density);
			// The heading text is the USSD one only for EnumDordeRa.USSD. Every other value,
			// including null, gets the phishing one.
			if(leak == EnumDordeRa.USSD){
			virusDescHead
					.setText(context.getString(R.string.scan_leak_ussd_des));
			}else{
			virusDescHead
			.setText(context.getString(R.string.scan_leak_phishing_des));
			}
		}
		
		// Html.fromHtml folds plain newlines into spaces, so each one becomes a break tag first.
		// For example, "a\nb" becomes "a<br/>b" and shows on two lines.
		String despText = categoryDesc.replace("\n", "<br/>");
		virusDescText.setText(Html.fromHtml(despText));
		// The button fields are pointed at this layout's buttons so the listener setters work
		// here. webView and msgView stay null, so getWebView and getMsgView return null.
		leftButton = (RelativeLayout) findViewById(R.id.left_button);
		rightButton = (RelativeLayout) findViewById(R.id.right_button);

		resizeToScreen();

	}

	/**
	 * In this variant, the title colour follows isTrust alone. isScanning must equal "VIRUS_FILE"
	 * exactly, case-sensitive, to switch to the delete label and hide the ignore link.
	 * categoryDesc must not be null. virusDesc and virusDesc2 label the left and right buttons.
	 */
	public ActionDialog(Context context, int id, boolean isTrust,
			String app_name, String title, String virusTypeName,
			String virusType, String virusDesc, String virusDesc2,
			Drawable icon, String virusName, String categoryDesc,
			String isScanning) {
		// Same window setup as the other scan result constructor, but built directly on the given
		// context.
		super(context, R.style.dialog_style);
		handler = null;
		timer = null;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scan_result_desc_dialog);
		setCancelable(true);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		p.gravity = Gravity.CENTER;
		p.dimAmount = 0.45f;
		getWindow().setAttributes(p);

		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.scan_result_dialog_title_layout);
		LinearLayout ignoreLayout = (LinearLayout) findViewById(R.id.add_ignore_layout);
		titleLayout
				.setBackgroundColor(context.getResources().getColor(
						R.color.nq_ff6d00));

		TextView dialogTitle = (TextView) findViewById(R.id.dialog_title);
		dialogTitle.setText(title);
		ImageView imgview = (ImageView) findViewById(R.id.virus_icon);
		ImageView virusImgview = (ImageView) findViewById(R.id.virusimage);
		TextView programNameTextView = (TextView) findViewById(R.id.app_name_text);
		TextView categoryText = (TextView) findViewById(R.id.virus_category_text);
		TextView virusNameListText = (TextView) findViewById(R.id.virus_name_text);
		TextView virus_name_heading_text = (TextView) findViewById(R.id.virus_name_heading_text);

		TextView virusDescHead = (TextView) findViewById(R.id.virus_desc_heading_text);
		virusDescHead.getPaint().setFakeBoldText(true);

		TextView virusDescText = (TextView) findViewById(R.id.virus_desc_text2);
		virusDescText.setMovementMethod(ScrollingMovementMethod.getInstance());

		TextView addIgnoreStr = (TextView) findViewById(R.id.add_ignore_text);
		TextView uninstBtStr = (TextView) findViewById(R.id.uninstall_button_text);
		addIgnoreStr.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		addIgnoreStr.getPaint().setAntiAlias(true);

		programNameTextView.setText(app_name);
		LogUtils.logVerbose("CustomDialogButton pop", "category:"
				+ virusType + ",virusDesc:" + categoryDesc + ", from:"
				+ isScanning + " program name:" + app_name);
		categoryText.setText(virusType);
		// The ignore link and the action button take their labels from virusDesc and virusDesc2,
		// unless the VIRUS_FILE case below overrides the action label.
		addIgnoreStr.setText(virusDesc);
		uninstBtStr.setText(virusDesc2);

		if ("VIRUS_FILE".equals(isScanning)) {
			uninstBtStr.setText(context.getString(R.string.more_label_delete));
			ignoreLayout.setVisibility(View.GONE);
		} 
		// Trusted entries get an orange title and no virus name rows. Otherwise the title is red
		// and virusName is filled in.
		if (isTrust) {
			titleLayout.setBackgroundColor(context.getResources().getColor(
					R.color.nq_ff6d00));
			virusNameListText.setVisibility(View.GONE);
			virus_name_heading_text.setVisibility(View.GONE);
			virusImgview.setImageResource(R.drawable.risk_badge_img);

		} else {
			titleLayout.setBackgroundColor(context.getResources().getColor(
					R.color.nq_d42f2f));
			virusNameListText.setText(virusName);
		}

		if (icon != null)
			imgview.setImageDrawable(icon);
		else
			imgview.setImageResource(R.drawable.icon_check_list_virus_program);

		leftButton = (RelativeLayout) findViewById(R.id.left_button);
		rightButton = (RelativeLayout) findViewById(R.id.right_button);

		// Newlines become break tags so that Html.fromHtml keeps the line breaks.
		String despText = categoryDesc.replace("\n", "<br/>");
		virusDescText.setText(Html.fromHtml(despText));

		resizeToScreen();

	}

	/**
	 * On the back key, a message is posted to handler first when one is set. The default handling
	 * then runs, and because the dialog is cancelable, that cancels it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (handler != null) {
				Message goBackMsg = new Message();
				goBackMsg.what = 12;
				goBackMsg.arg1 = 38;
				handler.sendMessage(goBackMsg);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * handler is notified before the dialog finishes stopping.
	 */
	protected void onStop() {
		if (handler != null) {
			CommonMethod.sendMessageWhat(handler, 11);
		}
		super.onStop();
	}
}
