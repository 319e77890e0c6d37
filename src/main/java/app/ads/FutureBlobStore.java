/*
 * Asynchronous blob store in which each operation returns a ListenableFuture; the two store calls
 * take a vc2 value with one or two byte arrays.
 */
package app.ads;

import ads_mobile_sdk.vc2;

import com.google.common.util.concurrent.ListenableFuture;

public interface FutureBlobStore {
    ListenableFuture clear();

    ListenableFuture loadDefault();

    ListenableFuture store(vc2 vc2Var, byte[] bArr);

    ListenableFuture storeWithMetadata(vc2 vc2Var, byte[] bArr, byte[] bArr2);
}
