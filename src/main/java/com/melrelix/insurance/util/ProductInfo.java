package com.melrelix.insurance.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The insurance product this build carries, as the application's meta-data "product_code"
 * names it.
 */
public final class ProductInfo {
    private static ProductInfo instance;
    private final Context context;

    private ProductInfo(Context context) {
        this.context = context;
    }

    public static synchronized ProductInfo getInstance(Context context) {
        if (instance == null) {
            instance = new ProductInfo(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The product code, or null when the build names none.
     */
    public String getProductCode() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object code = meta == null ? null : meta.get("product_code");
            return code == null ? null : code.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
