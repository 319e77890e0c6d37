package app.ads;

/** Runs tasks after a delay. */
public interface Scheduler {
  void start();

  /**
   * intervalMillis is the delay, in milliseconds, before the runnable runs.
   */
  void postDelayed(Runnable runnable, long intervalMillis);
}
