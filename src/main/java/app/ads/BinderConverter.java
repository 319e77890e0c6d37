/*
 * Turns a binder handle into an interface object through convert.
 */
package app.ads;

import android.os.IBinder;

public interface BinderConverter {
    Object convert(IBinder iBinder);
}
