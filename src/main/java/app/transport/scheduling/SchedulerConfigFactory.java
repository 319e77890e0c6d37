/*
 * Supplies a SchedulerConfig by reading a Clock from its provider and passing it to
 * SchedulerConfigModule.config. Preconditions.checkNotNull rejects a null config, so a failure
 * surfaces at get() instead of later.
 */
package app.transport.scheduling;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import di.Factory;

import di.Preconditions;

import time.Clock;

import inject.Provider;

public final class SchedulerConfigFactory implements Factory {
  private final Provider configProvider;

  public SchedulerConfigFactory(Provider Provider) {
    this.configProvider = Provider;
  }

  public static SchedulerConfig provideSchedulerConfig(Clock clock) {

    return (SchedulerConfig) Preconditions.checkNotNull(SchedulerConfigModule.config(clock));
  }

  public static SchedulerConfigFactory create(Provider Provider) {
    return new SchedulerConfigFactory(Provider);
  }

  @Override
  public SchedulerConfig get() {
    return provideSchedulerConfig(((Clock) this.configProvider.get()));
  }
}
