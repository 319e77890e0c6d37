/*
 * Builds the request headers and the gRPC stub for the in-app messaging API from a FirebaseApp.
 * createMetadata sets the X-Goog-Api-Key header from the app options and the X-Android-Package
 * header from the context's package name. It also sets X-Android-Cert to a SHA-1 fingerprint of
 * the app's first signing certificate, but only when that fingerprint can be read. newStub wraps a
 * channel in an interceptor that attaches a given Metadata to each call and builds the r4.g_2 stub
 * over it, so the metadata must be created first.
 */
package app.inappmessaging;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.google.common.io.BaseEncoding;
import com.google.firebase.FirebaseApp;

import io.grpc.Channel;
import io.grpc.ClientInterceptors;
import io.grpc.Metadata;
import io.grpc.stub.MetadataUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This helper class builds the request headers and the stub used for the in-app messaging API.
 */
public class GrpcClientHelper {

  private final FirebaseApp firebaseApp;

  public GrpcClientHelper(FirebaseApp firebaseApp) {
    this.firebaseApp = firebaseApp;
  }

  /**
   * This method will return the SHA-1 fingerprint for the specified package name
   *
   * @param packageName The package name to get the SHA-1 fingerprint for.
   * @return The SHA-1 fingerprint, or null if it cannot be extracted.
   */
  public static String getAppSignature(PackageManager pm, String packageName) {
    try {
      PackageInfo pkgInfo;
      pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
      if (pkgInfo == null) {
        return null;
      }
      Signature[] sigs = pkgInfo.signatures;
      // Only the first signature is hashed; a missing array, an empty array or a null first entry
      // all give null.
      if (sigs == null || sigs.length == 0 || sigs[0] == null) {
        return null;
      } else {
        return hashSha1(sigs[0]);
      }
    } catch (PackageManager.NameNotFoundException ignored) {
      return null;
    }
  }

  private static String hashSha1(Signature sig) {
    MessageDigest md = null;
    try {
      md = MessageDigest.getInstance("SHA1");
      byte[] digest = md.digest(sig.toByteArray());
      return BaseEncoding.a().p().encode(digest);
    } catch (NoSuchAlgorithmException e) {
      // If the runtime has no SHA1 digest, null is returned and the certificate header is left
      // out.
      return null;
    }
  }

  public Metadata createMetadata() {
    Metadata.AsciiMarshaller<String> marshaller = Metadata.ASCII_STRING_MARSHALLER;
    Metadata.Key<String> apiKeyHeader =
            Metadata.Key.of("X-Goog-Api-Key", marshaller);
    Metadata.Key<String> packageHeader = Metadata.Key.of("X-Android-Package", marshaller);
    Metadata.Key<String> androidCertHeader = Metadata.Key.of("X-Android-Cert", marshaller);

    Metadata metadata = new Metadata();

    String packageName = firebaseApp.getApplicationContext().getPackageName();
    metadata.o(apiKeyHeader, firebaseApp.getOptions().b());
    metadata.o(packageHeader, packageName);

    String appSignature = getAppSignature(
            firebaseApp.getApplicationContext().getPackageManager(), packageName);
    // The API key and package headers are always set, while the certificate header appears only
    // when a fingerprint was computed.
    if (appSignature != null) {
      metadata.o(androidCertHeader, appSignature);
    }
    return metadata;
  }

  public r4.g_2.b_2 newStub(
          Channel channel, Metadata metadata) {
    // MetadataUtils.newAttachHeadersInterceptor adds the same metadata headers to every call made
    // through the wrapped channel, so each call on the stub carries them.
    return r4.g_2.b(
            ClientInterceptors.b(
                    channel, MetadataUtils.newAttachHeadersInterceptor(metadata)));
  }

}
