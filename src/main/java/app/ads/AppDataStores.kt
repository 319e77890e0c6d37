/*
 * Subclass of cm that adds no members, passing the context and four data stores to its constructor
 * unchanged.
 */
package app.ads

import ads_mobile_sdk.cm
import ads_mobile_sdk.gh
import ads_mobile_sdk.gr2
import ads_mobile_sdk.vn0
import ads_mobile_sdk.x50
import android.content.Context

class AppDataStores(context: Context, flagDataStore: vn0, csrbDataStore: x50, sdkCoreDataStore: gr2, appSettingsDataStore: gh): cm(context, flagDataStore, csrbDataStore, sdkCoreDataStore, appSettingsDataStore)
