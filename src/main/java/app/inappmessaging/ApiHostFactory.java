/*
 * Supplies the API host string. get delegates to provideInstance, which reads ApiModule.getHost
 * and passes the value through r3.d_2.e; instances come only from create.
 */
package app.inappmessaging;

/**
 * Provides the API host from {@link ApiModule}.
 */
public final class ApiHostFactory implements r3.b_2 {
  private final ApiModule module;

  private ApiHostFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideInstance(module);
  }

  public static ApiHostFactory create(ApiModule module) {
    return new ApiHostFactory(module);
  }

  public static String provideInstance(ApiModule module) {
    return (String) r3.d_2.e(module.getHost());
  }
}
