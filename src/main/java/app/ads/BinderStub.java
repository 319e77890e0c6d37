/*
 * Base for Binder services in which the object is its own IInterface. Every incoming transaction
 * is checked first and then handed to the subclass through onTransactInternal.
 */
package app.ads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BinderStub extends Binder implements IInterface {
    /**
     * Registers this object as the local interface for the descriptor, so queryLocalInterface with
     * that descriptor returns it within the same process.
     */
    public BinderStub(String str) {
        attachInterface(this, str);
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // Codes above the user range go to the default Binder handling first
        if (i > 16777215) {
            // When the framework handles the code, for example an interface or dump request,
            // return at once; otherwise the subclass still receives it.
            if (super.onTransact(i, parcel, parcel2, i2)) {
                return true;
            }
        } else {
            // Codes in the user range must carry this stub's descriptor at the start of the
            // parcel; a mismatch throws before the subclass reads any data.
            parcel.enforceInterface(getInterfaceDescriptor());
        }
        return onTransactInternal(i, parcel, parcel2);
    }

    public abstract boolean onTransactInternal(int i, Parcel parcel, Parcel parcel2);
}
