/*
 * A base activity with static helpers and a back-key hook. Resource ids are resolved by reflection
 * on a shared R class name. setRPackage changes that name, and getResourceId and findViewByName go
 * through getStaticIntField, which yields -1 on failure. initScreenSize caches the display size in
 * static fields shared by all subclasses.
 */
package com.unionpay.upomp.tbow.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.util.Random;

public class MyBaseActivity extends Activity {
	protected static int screenWidth;
	protected static int screenHeight;
	protected static String resPackage;
	private static String rClassName = "com.unionpay.upomp.tbow.R";
	public static String defaultRClassName = "com.unionpay.upomp.tbow.R";

	private static Random random = new Random();

	/**
	 * 获取随机数
	 * 
	 * @param min 最小值
	 * @param max 最大值
	 * @return min到max之间的随机数，min不小于max时返回0
	 */
	public static int randomBetween(int min, int max) {
		if (min >= max)
			return 0;

		// For n = max - min + 1, the remainder lies in -(n-1)..n-1, and negatives are mirrored as
		// min - ret. For example, with min 3 and max 7, n is 5; a remainder of -2 gives 5, and 4
		// gives 7.
		int ret = random.nextInt()
				% (max - min + 1);
		if (ret < 0)
			ret = min - ret;
		else
			ret = min + ret;

		return ret;
	}

	// dp转化为px单位
	public static int dpToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 is 4.5, plus 0.5 is 5.0,
		// which gives 5.
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * 获得资源id
	 * 
	 * @param packageName
	 *            R类全名
	 * @param className
	 *            R内部类名，如id
	 * @param fieldName
	 *            字段名
	 * @return 字段值，失败返回-1
	 */
	public static final int getStaticIntField(String packageName,
			String className, String fieldName) {
		int ret = -1;
		if (packageName == null || className == null || fieldName == null)
			return ret;

		Field field = null;
		try {
			StringBuilder name = new StringBuilder(packageName);
			// Inner classes are loaded with a '$' separator, for example
			// com.unionpay.upomp.tbow.R$id.
			name.append("$").append(className);
			Class<?> cls = Class.forName(name.toString());
			field = cls.getField(fieldName);
			// This needs a public no-argument constructor. Any reflection or parse failure is
			// caught and leaves ret at -1.
			Object instance = cls.newInstance();
			ret = Integer.parseInt(field.get(instance).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 获取资源id
	 * 
	 * @param className
	 *            R内部类名，如id
	 * @param fieldName
	 *            字段名
	 * @return 资源id，失败返回-1
	 */
	public static final int getResourceId(String className, String fieldName) {
		return MyBaseActivity.getStaticIntField(rClassName, className,
				fieldName);
	}

	/**
	 * 设置资源id所在包
	 * 
	 * @param packageName
	 */
	public static void setRPackage(String packageName) {
		// This appends ".R", so pass only the package name.
		rClassName = new StringBuffer().append(packageName).append(".R")
				.toString();
	}

	/**
	 * 返回
	 */
	public void exit() {
		this.finish();
	}

	/**
	 * 点击返回按钮,调用退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public final View findViewByName(String idName) {
		return findViewById(getResourceId("id", idName));
	}

	protected void initScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();

		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
}
