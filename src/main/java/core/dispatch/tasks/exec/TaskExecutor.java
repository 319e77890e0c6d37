package core.dispatch.tasks.exec;

/**
 * Runs the background work of a MainThreadDispatcher.
 */
public interface TaskExecutor {
}
