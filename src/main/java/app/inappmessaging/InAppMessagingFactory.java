/*
 * Supplies the m2_2 instance through deferred providers. create stores seven r3.e_2 providers, and
 * each get reads every provider once. It casts the results to FirebaseApp, c1.h_2, x2.a_2, e4.e_2,
 * b4.a_2, y3.o_2 and Executor and hands them to provideInstance. provideInstance passes them in
 * the same order to v0_2.e and routes the result through r3.d_2.e. This class stores no built
 * instance, so whether repeated get calls share one object is decided by the providers and v0_2.e.
 */
package app.inappmessaging;

import java.util.concurrent.Executor;

import com.google.firebase.FirebaseApp;

import app.inappmessaging.v0_2;
import y3.m2_2;

/**
 * Builds the in-app messaging instance from its seven providers.
 */
public final class InAppMessagingFactory implements r3.b_2 {
  private final r3.e_2 firebaseAppProvider;

  private final r3.e_2 settingsProvider;

  private final r3.e_2 analyticsProvider;

  private final r3.e_2 clientProvider;

  private final r3.e_2 displayProvider;

  private final r3.e_2 triggerProvider;

  private final r3.e_2 executorProvider;

  /**
   * The constructor is private, so create is the only way to build this factory, and it keeps the
   * same argument order.
   */
  private InAppMessagingFactory(
          r3.e_2 firebaseAppProvider,
          r3.e_2 settingsProvider,
          r3.e_2 analyticsProvider,
          r3.e_2 clientProvider,
          r3.e_2 displayProvider,
          r3.e_2 triggerProvider,
          r3.e_2 executorProvider) {
    this.firebaseAppProvider = firebaseAppProvider;
    this.settingsProvider = settingsProvider;
    this.analyticsProvider = analyticsProvider;
    this.clientProvider = clientProvider;
    this.displayProvider = displayProvider;
    this.triggerProvider = triggerProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public m2_2 get() {
    // Each cast throws ClassCastException if a provider yields another type. The order of the
    // arguments must match provideInstance's parameter list, because the providers are not typed.
    return provideInstance(
            (FirebaseApp) firebaseAppProvider.get(),
            (c1.h_2) settingsProvider.get(),
            (x2.a_2) analyticsProvider.get(),
            (e4.e_2) clientProvider.get(),
            (b4.a_2) displayProvider.get(),
            (y3.o_2) triggerProvider.get(),
            (Executor) executorProvider.get());
  }

  public static InAppMessagingFactory create(
          r3.e_2 firebaseAppProvider,
          r3.e_2 settingsProvider,
          r3.e_2 analyticsProvider,
          r3.e_2 clientProvider,
          r3.e_2 displayProvider,
          r3.e_2 triggerProvider,
          r3.e_2 executorProvider) {
    return new InAppMessagingFactory(
            firebaseAppProvider,
            settingsProvider,
            analyticsProvider,
            clientProvider,
            displayProvider,
            triggerProvider,
            executorProvider);
  }

  public static m2_2 provideInstance(
          FirebaseApp firebaseApp,
          c1.h_2 settings,
          x2.a_2 analyticsConnector,
          e4.e_2 client,
          b4.a_2 display,
          y3.o_2 trigger,
          Executor executor) {
    // The arguments are forwarded to v0_2.e unchanged and in the order they were received.
    return (m2_2) r3.d_2.e(v0_2.e(
            firebaseApp, settings, analyticsConnector, client, display, trigger, executor));
  }
}
