/*
 * Supplies the gRPC Channel for the in-app messaging API. get reads the host from the injected
 * provider and casts it to String. provideInstance then has ApiModule build a channel for that
 * host and passes the result through r3.d_2.e before returning it.
 */
package app.inappmessaging;

import io.grpc.Channel;

/**
 * Provides the channel that {@link ApiModule} creates for the host.
 */
public final class ApiChannelFactory implements r3.b_2 {
  private final ApiModule module;

  private final r3.e_2 hostProvider;

  private ApiChannelFactory(ApiModule module, r3.e_2 hostProvider) {
    this.module = module;
    this.hostProvider = hostProvider;
  }

  @Override
  public Channel get() {
    // A ClassCastException is thrown here if the host provider yields anything other than a
    // String.
    return provideInstance(module, (String) hostProvider.get());
  }

  public static ApiChannelFactory create(ApiModule module, r3.e_2 hostProvider) {
    return new ApiChannelFactory(module, hostProvider);
  }

  public static Channel provideInstance(ApiModule module, String host) {
    return (Channel) r3.d_2.e(module.createChannel(host));
  }
}
