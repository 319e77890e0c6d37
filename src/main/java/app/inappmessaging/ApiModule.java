/*
 * Returns a fixed host name and builds a gRPC channel for whatever target string it is given,
 * through ManagedChannelBuilder.forTarget.
 */
package app.inappmessaging;

import io.grpc.Channel;
import io.grpc.ManagedChannelBuilder;

public class ApiModule {

  public String getHost() {
    return "firebaseinappmessaging.googleapis.com";
  }

  public Channel createChannel(String host) {
    ManagedChannelBuilder<?> managedChannelBuilder;
    managedChannelBuilder = ManagedChannelBuilder.forTarget(host);
    return managedChannelBuilder.build();
  }
}
