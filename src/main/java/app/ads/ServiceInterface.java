/*
 * IInterface subtype adding no members; implementers must still supply asBinder.
 */
package app.ads;

import android.os.IInterface;

public interface ServiceInterface extends IInterface {}
