/*
 * Builds a white, vertical confirmation card whose rows come from its factory methods. A caller
 * creates the view, adds the icon row, message, tip and action row in that order, then uses the
 * whole view as a dialog's content, as NqFamilyView.showConfirmDialog does. Each factory returns a
 * detached view sized for this vertical LinearLayout. All sizes pass through toDp, so they scale
 * with the device.
 */
package com.nq.sdk.xp.view.nqfamily;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nq.sdk.xp.core.util.DeviceUtils;

/**
 * 点击某个APP后，弹出的确认安装或下载对话框
 */
public class ConfirmDialogView extends LinearLayout {

	/**
	 * Pads 15 on the left, top and right but 0 at the bottom, because the action row adds its own
	 * bottom margin and so closes the card.
	 */
	public ConfirmDialogView(Context c, AttributeSet attrs) {
		super(c, attrs);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.parseColor("#ffffffff"));
		setPadding(toDp(15), toDp(15), toDp(15), 0);
	}

	/**
	 * Despite its name, returns whatever DeviceUtils.dpToPx gives for this view's context, and
	 * every size in the class goes through it.
	 */
	private int toDp(float fScalePx) {
		return DeviceUtils.dpToPx(ConfirmDialogView.this.getContext(), fScalePx);
	}

	/**
	 * 创建带图标的标题行
	 */
	public final View createIconRow(Drawable drawable, String title) {
		RelativeLayout layout = new RelativeLayout(getContext());
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, toDp(35)));

		ImageView icon = new ImageView(getContext());
		icon.setLayoutParams(new LayoutParams(toDp(36), toDp(36)));
		icon.setImageDrawable(drawable);
		// The ID exists only so the title below can be placed RIGHT_OF the icon. The rule resolves
		// inside this RelativeLayout alone, so the same number can recur in other rows.
		icon.setId(12345);

		TextView textView = new TextView(getContext());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(toDp(5), 0, 0, 0);
		// The title fills the row height, and with CENTER_VERTICAL gravity its text lines up with
		// the middle of the icon.
		lp.addRule(RelativeLayout.RIGHT_OF, icon.getId());
		textView.setLayoutParams(lp);

		textView.setText(title);
		textView.setTextSize(16);
		textView.setTextColor(Color.parseColor("#ff070a08"));
		textView.setGravity(Gravity.CENTER_VERTICAL);

		layout.addView(icon);
		layout.addView(textView);
		return layout;
	}

	/**
	 * 创建内容说明部分
	 */
	public final View createMessageView(String content) {

		TextView textView = new TextView(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, toDp(10), 0, 0);
		textView.setLayoutParams(lp);

		textView.setText(content);
		textView.setTextSize(14);
		textView.setTextColor(Color.parseColor("#ff666666"));
		return textView;
	}

	/**
	 * 创建提示行和响应点击的确认按钮
	 */
	public final View createActionRow(String buttonText, boolean showPlatformLogo,
			OnClickListener listener) {
		RelativeLayout layout = new RelativeLayout(getContext());
		LayoutParams layoutlp = new LayoutParams(LayoutParams.MATCH_PARENT,
				toDp(30));
		layoutlp.setMargins(0, toDp(10), 0, toDp(10));
		layout.setLayoutParams(layoutlp);

		TextView textView = new TextView(getContext());

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Aligned to the parent's right edge, so the confirm text sits at the bottom-right of the
		// card.
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextColor(Color.parseColor("#ff689f38"));
		textView.setText(buttonText);
		textView.setTextSize(16);
		textView.setPadding(0, 0, toDp(10), 0);
		// The ID lets the optional logo be placed LEFT_OF this text, whatever order the views are
		// added in.
		textView.setId(12346);
		textView.setOnClickListener(listener);

		// The logo is added only when the flag is false. NqFamilyView passes the negation of
		// DeviceUtils.hasGooglePlay, so the logo appears when that call returns true.
		if (!showPlatformLogo) {
			ImageView logo = new ImageView(getContext());
			RelativeLayout.LayoutParams logoLp = new RelativeLayout.LayoutParams(
					toDp(25), RelativeLayout.LayoutParams.MATCH_PARENT);
			logoLp.setMargins(0, 0, 0, 0);
			logoLp.addRule(RelativeLayout.LEFT_OF, textView.getId());
			logo.setLayoutParams(logoLp);
			logo.setImageDrawable(DeviceUtils.getAssetDrawable("nqfamily/ic/gp.png"));
			logo.setPadding(toDp(10), 0, toDp(5), 0);
			layout.addView(logo);

		}

		layout.addView(textView);
		return layout;
	}

	/**
	 * 创建提醒语句
	 */
	public final View createTipView(String content) {

		TextView textView = new TextView(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, toDp(10), 0, 0);
		textView.setLayoutParams(lp);

		textView.setText(content);
		textView.setTextSize(12);
		textView.setTextColor(Color.parseColor("#ffaaaaaa"));
		return textView;
	}

}
