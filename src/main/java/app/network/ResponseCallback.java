/*
 * Receives the outcome of a request as a response, an intercepted response, or an error.
 */
package app.network;

public interface ResponseCallback {

    void onResponse(Object response);

    void onIntercepted(Object response);

    void onError(Exception exception);

}
