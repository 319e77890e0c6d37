/*
 * Supplies the device build fingerprint, passed through NullChecks.requireProvided.
 */
package app.ads;

import android.os.Build;

public final class FingerprintSupplier implements Factory {
    @Override
    public final Object get() {
        return (String) NullChecks.requireProvided(Build.FINGERPRINT);
    }
}
