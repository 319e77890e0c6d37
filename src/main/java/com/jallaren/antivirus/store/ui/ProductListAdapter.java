/*
 * Binds PointsProduct items to list rows built in code. Each row is a vertical LinearLayout of
 * three TextViews for the name, the description and the amount. The list is read at each call, so
 * changes show after notifyDataSetChanged.
 */
package com.jallaren.antivirus.store.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.store.data.pointsproduct.PointsProduct;

import java.util.List;

/**
 * The rows of the points mall: a product's name, description and price in points. The list is
 * the caller's, refilled in place.
 */
class ProductListAdapter extends BaseAdapter {
	private final Context context;
	private final List products;

	ProductListAdapter(Context context, List products) {
		this.context = context;
		this.products = products;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are product ids, so every item must be a PointsProduct or the cast throws.
		return ((PointsProduct) products.get(position)).getProductId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row;
		// Any recycled LinearLayout is reused on the assumption that its first three children are
		// the TextViews built below; any other view is replaced by a fresh row.
		if (convertView instanceof LinearLayout) {
			row = (LinearLayout) convertView;
		} else {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			row.addView(new TextView(context));
			row.addView(new TextView(context));
			row.addView(new TextView(context));
		}
		PointsProduct product = (PointsProduct) products.get(position);
		((TextView) row.getChildAt(0)).setText(product.getProductName());
		((TextView) row.getChildAt(1)).setText(product.getProductDesc());
		((TextView) row.getChildAt(2)).setText(String.valueOf(product.getProductAmount()));
		return row;
	}
}
