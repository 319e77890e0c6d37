package com.jallaren.antivirus.store.core;

import android.content.Context;

import com.jallaren.antivirus.store.data.DbConfig;
import com.jallaren.antivirus.store.data.pointsproduct.PointsProduct;
import com.jallaren.db.DbUtils;
import com.jallaren.db.sqlite.Selector;

import java.util.List;

/**
 * The products of the points mall as the last product list left them in the store's database.
 */
public class PurchasableProductsStore {
	private static PurchasableProductsStore instance;
	private final Context context;

	private PurchasableProductsStore(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PurchasableProductsStore getInstance(Context context) {
		if (instance == null) {
			instance = new PurchasableProductsStore(context);
		}
		return instance;
	}

	/** The products of the last product list take the place of those stored. */
	public void saveProducts(List<PointsProduct> products) {
		DbUtils db = DbUtils.create(new DbConfig(context));
		db.deleteAll(PointsProduct.class);
		for (PointsProduct product : products) {
			db.save(product);
		}
	}

	/** Fills products, emptied first, with the stored products. */
	public void loadProducts(List products) {
		products.clear();
		for (Object row : DbUtils.create(new DbConfig(context)).findAll(Selector.from(PointsProduct.class))) {
			products.add((PointsProduct) row);
		}
	}
}
