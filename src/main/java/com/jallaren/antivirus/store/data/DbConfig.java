package com.jallaren.antivirus.store.data;

import android.content.Context;

/**
 * The store's database: the offered apps, their downloads and the points history.
 */
public class DbConfig extends com.jallaren.db.DbConfig {
	public DbConfig(Context context) {
		super(context, "store.db");
	}
}
