/*
 * Single-method callback that receives two byte arrays in one call.
 */
package app.ads;

public interface KeyCallback {
  void onKeyPair(byte[] keyBase64, byte[] signatureBase64);
}
