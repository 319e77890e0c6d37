/*
 * Stand-in for the minified RxJava disposable handle returned by app/rx
 * SubscribeTask.subscribe().
 */
package io.reactivex.disposables;

public interface b_2 {
}
