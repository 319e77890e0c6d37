/*
 * Reads connectivity and telephony state from Android system services and returns plain Int,
 * String or Boolean values. The getters that need ACCESS_NETWORK_STATE or a phone-state permission
 * check it first through hasPermission. When that permission is missing they fall back to -1, 0 or
 * false. getNetworkOperator2 and getPhoneType2 query TelephonyManager without any permission
 * check.
 */
package app.ads

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager

object NetworkUtils {
    fun getDetailedState(context: Context): Int {
        if (hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
            val activeNetwork = connectivityManager.activeNetworkInfo
            // Returns the ordinal of NetworkInfo.DetailedState, so the number follows that enum's
            // declaration order; -1 means either no permission or no active network.
            return if (activeNetwork != null) activeNetwork.detailedState.ordinal else -1
        } else {
            return -1
        }
    }
    
    fun getTransportType(context: Context, capabilities: NetworkCapabilities?): Int {
        if (hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            if (capabilities == null) {
                return -1
            }
        
            // Ethernet is reported with the legacy ConnectivityManager type value
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return ConnectivityManager.TYPE_ETHERNET
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                // Wi-Fi and cellular return the NetworkCapabilities transport constants
                // themselves, while ethernet returns a ConnectivityManager type. Ethernet is
                // tested first, so a network reporting both ethernet and Wi-Fi yields the ethernet
                // value.
                return NetworkCapabilities.TRANSPORT_WIFI
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return NetworkCapabilities.TRANSPORT_CELLULAR
            } else {
                return -1
            }
        } else {
            return -1
        }
    }
    
    fun hasPermission(context: Context, permissionName: String): Boolean {
        // Any result other than PERMISSION_GRANTED counts as missing, and every guarded getter in
        // this object relies on this check.
        return context.checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED
    }
    
    fun getNetworkOperator2(context: Context): String {
        val telephonyManager = context.getSystemService(TelephonyManager::class.java)
        return telephonyManager.networkOperator
    }
    
    fun getDataNetType(context: Context): Int {
        // Because && binds tighter than ||, READ_PHONE_STATE is enough on any API level, while
        // READ_BASIC_PHONE_STATE is only accepted on API 33 (TIRAMISU) and later.
        if (hasPermission(context, Manifest.permission.READ_PHONE_STATE) ||
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            hasPermission(context, Manifest.permission.READ_BASIC_PHONE_STATE)
        ) {
            val telephonyManager = context.getSystemService(TelephonyManager::class.java)
            return telephonyManager.dataNetworkType
        } else {
            // TelephonyManager also uses 0 for NETWORK_TYPE_UNKNOWN, so a missing permission and
            // an unknown network type return the same value.
            return 0
        }
    }
    
    fun getPhoneType2(context: Context): Int {
        val telephonyManager = context.getSystemService(TelephonyManager::class.java)
        return telephonyManager.phoneType
    }
    
    fun isMeteredNetwork(context: Context): Boolean {
        if (hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
            return connectivityManager.isActiveNetworkMetered
        } else {
            // Without the permission, the network is reported as unmetered.
            return false
        }
    }
}
