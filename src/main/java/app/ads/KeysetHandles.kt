package app.ads

import ads_mobile_sdk.zr0
import android.util.Base64
import g2.f_2
import g2.z_2
import java.security.GeneralSecurityException

/**
 * Utility to read keysets from Base64-encoded strings.
 */
object KeysetHandles {
    /**
     * Reads a keyset from a URL-safe, unpadded Base64 string.
     */
    @Throws(GeneralSecurityException::class)
    fun readKeysetHandle(keyset: String): zr0 {
        // The input must be URL-safe Base64 without padding. Malformed input throws
        // IllegalArgumentException, not GeneralSecurityException.
        val keysetBytes = Base64.decode(keyset, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        val keysetHandle = z_2.a(keysetBytes, f_2.a())
        return zr0(keysetHandle)
    }
}
