package core.dispatch;

/**
 * Where a MainThreadDispatcher hands finished results.
 */
public interface ResultSink {
}
