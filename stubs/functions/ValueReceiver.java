/*
 * Stand-in for the minified RxJava receiver type that app/rx SubscribeTask hands to its
 * subclasses.
 */
package functions;

public interface ValueReceiver {
}
