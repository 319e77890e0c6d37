/*
 * Shows the usage-access hint dialog for the permission guide; confirming it marks the request on
 * PermissionGuide, opens the usage access settings and watches for access so the guide can
 * continue.
 */
package com.jallaren.antivirus.permission

import android.app.Activity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.melrelix.antivirus20.R

/**
 * Hint dialog for usage_stats permission.
 */
class UsageStatsHint(private val permissionGuide: PermissionGuide) : PermissionHintDialog(permissionGuide) {
    override fun onPreShow() {
    }

    override fun inflateContent(parent: FrameLayout) {
        // The layout must be inflated into parent first, because the header_image lookup below
        // only succeeds after that.
        View.inflate(context, R.layout.dialog_usage_stats_permission_hint, parent)
        (findViewById<View>(R.id.header_image) as FitWidthImageView).setAspectRatio(1.0f)
    }

    /**
     * Fills the screen height instead of using a fixed pixel size.
     */
    override fun getWindowHeight(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }

    override fun getConfirmText(): String {
        return "OK"
    }

    override fun onUserConfirmed(host: Activity) {
        // The flag is set before the settings screen opens.
        PermissionGuide.usageStatsRequested = true
        PermissionUtils.openUsageAccessSettings(host, 101)
        // Resume the guide once the user comes back from the usage access settings
        PermissionUtils.watchUsageAccess(host) { activity: Activity -> PermissionGuide.continueGuide(activity) }
    }
}
