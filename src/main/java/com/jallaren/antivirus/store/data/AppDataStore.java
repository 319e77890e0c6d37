package com.jallaren.antivirus.store.data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jallaren.antivirus.appprotocol.AppProtocolClient;
import com.jallaren.antivirus.store.data.pointsproduct.PointsProductStore;
import com.jallaren.db.DbUtils;
import com.jallaren.db.sqlite.Selector;
import com.jallaren.db.sqlite.WhereBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The apps the server offers for points, as kept in the store's database, and their icons.
 */
public class AppDataStore {
	private static volatile boolean loading = false;

	/**
	 * Reads the offered apps not installed yet on a worker thread and gives them to the listener on
	 * the screen's thread; a read while one runs is skipped until onLoadFinished.
	 */
	public static void loadAppList(final Activity activity,
			final PointsProductStore.PointsListener listener) {
		if (loading) {
			return;
		}
		loading = true;
		final Context context = activity.getApplicationContext();
		new Thread("AppDataStore") {
			@Override
			public void run() {
				final List<IntegralAppInfo> apps = new ArrayList<IntegralAppInfo>();
				try {
					for (Object row : DbUtils.create(new DbConfig(context)).findAll(
							Selector.from(IntegralAppInfo.class).where(WhereBuilder.b("status", "<>",
									IntegralAppInfo.SoftStatus.Installed.ordinal())))) {
						apps.add((IntegralAppInfo) row);
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onPointsLoaded(apps);
					}
				});
			}
		}.start();
	}

	public static void onLoadFinished() {
		loading = false;
	}

	/**
	 * Keeps the apps of a score-apps answer: a new app is added, a known one gets the server's
	 * texts and points and keeps where it stands on the phone.
	 */
	public static void saveOffered(Context context, List<IntegralAppInfo> offered) {
		DbUtils db = DbUtils.create(new DbConfig(context));
		for (IntegralAppInfo app : offered) {
			WhereBuilder same = WhereBuilder.b("softInfoId", "=", app.getSoftInfoId());
			if (db.findFirst(Selector.from(IntegralAppInfo.class).where(same)) == null) {
				db.save(app);
			} else {
				db.update(app, same, "softName", "softDesc", "softIcon", "versionCode",
						"versionName", "score", "downLoadUrl", "packageName");
			}
		}
	}

	/** The download record of the offered app with this package name, or null. */
	public static RecordAppInfo getRecord(Context context, String packageName) {
		return (RecordAppInfo) DbUtils.create(new DbConfig(context)).findFirst(
				Selector.from(RecordAppInfo.class).where(WhereBuilder.b("packageName", "=", packageName)));
	}

	/** Whole hours since time (milliseconds); a time of 0 is long ago. */
	public static long elapsedSince(long time) {
		return (System.currentTimeMillis() - time) / (60L * 60 * 1000);
	}

	/** The points changed on the phone: the server's count is fetched again. */
	public static void notifyScoreChanged(Context context) {
		AppProtocolClient.syncPoints(null, context);
	}

	/** The folder of the offered apps' icons, with a trailing separator. */
	public static String getIconDir(Context context, String softId, int type) {
		File dir = new File(context.getFilesDir(), "store_icons");
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}

	/** The icon kept for an offered app, or null. */
	public static Bitmap getIcon(Context context, String softId) {
		File icon = new File(getIconDir(context, softId, 0) + softId + ".jpg");
		return icon.exists() ? BitmapFactory.decodeFile(icon.getAbsolutePath()) : null;
	}
}
