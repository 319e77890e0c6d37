/*
 * Holds a dispatch config, a task executor and a result sink, plus a Handler bound to the main
 * looper; the constructor only stores the three references.
 */
package app.mainthread;

import core.dispatch.tasks.exec.TaskExecutor;
import core.dispatch.ResultSink;

import android.os.Handler;
import android.os.Looper;

import config.DispatchConfig;

public final class MainThreadDispatcher {

  private final DispatchConfig config;
  private final TaskExecutor executor;
  private final ResultSink sink;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());


  public MainThreadDispatcher(DispatchConfig config, TaskExecutor executor, ResultSink sink) {
    this.config = config;
    this.executor = executor;
    this.sink = sink;
  }


}
