/*
 * Builds file-backed stores whose errors are reported through a w83 reporter and replaced with an
 * empty value. Each create method pairs a default value with an error function that calls one of
 * the three report methods. Each report method logs its own fixed code with -1 and returns the
 * same kind of empty value its store starts with.
 */
package app.ads;

import ads_mobile_sdk.bk0;
import ads_mobile_sdk.dk0;
import ads_mobile_sdk.eh1;
import ads_mobile_sdk.ek0;
import ads_mobile_sdk.vc2;
import ads_mobile_sdk.w83;
import ads_mobile_sdk.wi0;

import com.google.common.base.Function;

import java.io.File;

public abstract class FileStoreFactory {
    /**
     * Reports code 20307 and falls back to vc2.q(), the same value createFileStore uses as its
     * default.
     */
    public static vc2 reportFileError(w83 w83Var, Throwable th) {
        wi0 eventId = wi0.EVENT_ID_UNSPECIFIED;
        ((eh1) w83Var.a).a(20307, -1L, th, null);
        return vc2.q();
    }

    /**
     * Reports code 20309 and returns an empty array, matching the default of createFallbackStore.
     */
    public static byte[] reportFallbackError(w83 w83Var, Throwable th) {
        wi0 eventId = wi0.EVENT_ID_UNSPECIFIED;
        ((eh1) w83Var.a).a(20309, -1L, th, null);
        return new byte[0];
    }

    /**
     * Reports code 20308 and returns an empty array, matching the default of createRawFileStore.
     */
    public static byte[] reportRawError(w83 w83Var, Throwable th) {
        wi0 eventId = wi0.EVENT_ID_UNSPECIFIED;
        ((eh1) w83Var.a).a(20308, -1L, th, null);
        return new byte[0];
    }

    /**
     * Unlike the two byte-array stores, this one constructs dk0 directly from the provider's field
     * a and wraps the default in bk0; the provider must be an ek0, or the cast throws
     * ClassCastException.
     */
    public static dk0 createFileStore(File file, FileStoreProvider provider, w83 w83Var) {
        vc2 defaultValue = vc2.q();
        Function onError = error -> reportFileError(w83Var, (Throwable) error);
        ek0 ek0Var = (ek0) provider;
        return new dk0(file, ek0Var.a, new bk0(defaultValue), onError);
    }

    public static dk0 createFallbackStore(File file, FileStoreProvider provider, w83 w83Var) {
        byte[] defaultValue = new byte[0];
        Function onError = error -> reportFallbackError(w83Var, (Throwable) error);
        return ((ek0) provider).a(file, defaultValue, onError);
    }

    public static dk0 createRawFileStore(File file, FileStoreProvider provider, w83 w83Var) {
        byte[] defaultValue = new byte[0];
        Function onError = error -> reportRawError(w83Var, (Throwable) error);
        return ((ek0) provider).a(file, defaultValue, onError);
    }
}
