/*
 * Supplies an h8.a_2 built from the Android Application. get takes the application from its
 * provider and calls provideInstance, which hands it to the u_2 module's a method and routes the
 * result through r3.d_2.e. The constructor is private, so create is the only way to get an
 * instance.
 */
package app.inappmessaging;

import android.app.Application;

import app.inappmessaging.u_2;

/**
 * Provides the value that the module builds from the application.
 */
public final class AppComponentFactory implements r3.b_2 {
  private final u_2 module;

  private final r3.e_2 applicationProvider;

  private AppComponentFactory(u_2 module, r3.e_2 applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public h8.a_2 get() {
    // A ClassCastException is thrown here if the provider yields anything other than an
    // Application.
    return provideInstance(module, (Application) applicationProvider.get());
  }

  public static AppComponentFactory create(
          u_2 module, r3.e_2 applicationProvider) {
    return new AppComponentFactory(module, applicationProvider);
  }

  public static h8.a_2 provideInstance(u_2 module, Application application) {
    return (h8.a_2) r3.d_2.e(module.a(application));
  }
}
