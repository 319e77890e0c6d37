/*
 * Builds FileDataStore instances over a file in two ways, pairing each with an error function that
 * logs through the reporter and yields an empty value. Proto stores (createLoader,
 * createLoaderAlt) are built directly from the factory's options and a holder seeded with
 * StoredProto's default instance; byte stores go through the factory's create method with an empty
 * array. Each creator has its own handler, and handlers differ only in the numeric code passed to
 * logError and the empty value they return.
 */
package app.ads;

import ads_mobile_sdk.DefaultValueHolder;
import ads_mobile_sdk.ErrorLogger;
import ads_mobile_sdk.ErrorReporter;
import ads_mobile_sdk.EventId;
import ads_mobile_sdk.FileDataStore;
import ads_mobile_sdk.FileDataStoreFactory;
import ads_mobile_sdk.StoredProto;

import com.google.common.base.Function;

import java.io.File;

/**
 * Creates file-backed data stores. Read failures are reported with an error code and replaced by an
 * empty value.
 */
public abstract class FileLoader {
  public static FileDataStore createLoader(File file, DataStoreFactory ver, ErrorReporter ing) {
    StoredProto storage = StoredProto.getDefaultInstance();
    // The lambda captures ing and calls handleLoaderError each time it is applied to a Throwable.
    Function<Throwable, StoredProto> error = t -> handleLoaderError(ing, t);

    // The cast requires ver to be a FileDataStoreFactory; any other DataStoreFactory raises
    // ClassCastException here.
    FileDataStoreFactory cacheFactory = (FileDataStoreFactory) ver;
    // The initial value is the StoredProto default instance, the same value handleLoaderError
    // returns.
    DefaultValueHolder versioningState = new DefaultValueHolder(storage);
    return new FileDataStore(file, cacheFactory.options, versioningState, error);
  }

  /**
   * Casts ing.logger to ErrorLogger, logs t with code 15307 and -1L, then returns the default
   * StoredProto instead of rethrowing.
   */
  public static StoredProto handleLoaderError(ErrorReporter ing, Throwable t) {
    EventId eventId = EventId.EVENT_ID_UNSPECIFIED;
    ((ErrorLogger) ing.logger).logError(15307, -1L, t, null);
    return StoredProto.getDefaultInstance();
  }

  public static FileDataStore createByteLoader(File file, DataStoreFactory ver,
      ErrorReporter ing) {
    // An empty array is the default value, matching what the error handler returns.
    byte[] storage = new byte[0];
    Function<Throwable, byte[]> error = t -> handleByteLoaderError(ing, t);

    FileDataStoreFactory cacheFactory = (FileDataStoreFactory) ver;
    FileDataStore loader = cacheFactory.create(file, storage, error);
    return loader;
  }

  /**
   * Logs code 15309, shared with handleFallbackLoaderError, and returns a fresh empty array each
   * time.
   */
  public static byte[] handleByteLoaderError(ErrorReporter ing, Throwable t) {
    EventId eventId = EventId.EVENT_ID_UNSPECIFIED;
    ((ErrorLogger) ing.logger).logError(15309, -1L, t, null);
    return new byte[0];
  }

  public static FileDataStore createByteLoaderAlt(File file, DataStoreFactory ver,
      ErrorReporter ing) {
    byte[] storage = new byte[0];
    Function<Throwable, byte[]> error = t -> handleByteLoaderAltError(ing, t);

    FileDataStoreFactory cacheFactory = (FileDataStoreFactory) ver;
    FileDataStore loader = cacheFactory.create(file, storage, error);
    return loader;
  }

  /**
   * Logs code 15308, the same code handleRetryLoaderError uses.
   */
  public static byte[] handleByteLoaderAltError(ErrorReporter ing, Throwable t) {
    EventId eventId = EventId.EVENT_ID_UNSPECIFIED;
    ((ErrorLogger) ing.logger).logError(15308, -1L, t, null);
    return new byte[0];
  }

  /**
   * Built like createLoader; its handler logs the same code, 15307.
   */
  public static FileDataStore createLoaderAlt(File file, DataStoreFactory ver,
      ErrorReporter ing) {
    StoredProto storage = StoredProto.getDefaultInstance();
    Function<Throwable, StoredProto> error = t -> handleLoaderAltError(ing, t);

    FileDataStoreFactory cacheFactory = (FileDataStoreFactory) ver;
    DefaultValueHolder versioningState = new DefaultValueHolder(storage);
    return new FileDataStore(file, cacheFactory.options, versioningState, error);
  }

  public static StoredProto handleLoaderAltError(ErrorReporter ing, Throwable t) {
    EventId eventId = EventId.EVENT_ID_UNSPECIFIED;
    ((ErrorLogger) ing.logger).logError(15307, -1L, t, null);
    return StoredProto.getDefaultInstance();
  }

  /**
   * Same as createByteLoader apart from the handler, which logs the same code.
   */
  public static FileDataStore createFallbackLoader(File file, DataStoreFactory ver,
      ErrorReporter ing) {
    byte[] storage = new byte[0];
    Function<Throwable, byte[]> error = t -> handleFallbackLoaderError(ing, t);

    FileDataStoreFactory cacheFactory = (FileDataStoreFactory) ver;
    FileDataStore loader = cacheFactory.create(file, storage, error);
    return loader;
  }

  public static byte[] handleFallbackLoaderError(ErrorReporter ing, Throwable t) {
    EventId eventId = EventId.EVENT_ID_UNSPECIFIED;
    ((ErrorLogger) ing.logger).logError(15309, -1L, t, null);
    return new byte[0];
  }

  /**
   * Same as createByteLoaderAlt apart from the handler; both log code 15308.
   */
  public static FileDataStore createRetryLoader(File file, DataStoreFactory ver,
      ErrorReporter ing) {
    byte[] storage = new byte[0];
    Function<Throwable, byte[]> error = t -> handleRetryLoaderError(ing, t);

    FileDataStoreFactory cacheFactory = (FileDataStoreFactory) ver;
    FileDataStore loader = cacheFactory.create(file, storage, error);
    return loader;
  }

  public static byte[] handleRetryLoaderError(ErrorReporter ing, Throwable t) {
    EventId eventId = EventId.EVENT_ID_UNSPECIFIED;
    ((ErrorLogger) ing.logger).logError(15308, -1L, t, null);
    return new byte[0];
  }
}
