/*
 * Abstract stream source whose subscribe creates a d_2 receiver, lets the subclass wire it in
 * buildSubscription, and returns that receiver's a field.
 */
package app.rx;

import stream.StreamSource;

import functions.ValueReceiver;

import io.reactivex.internal.util.d_2;

public abstract class SubscribeTask extends StreamSource {

    public final io.reactivex.disposables.b_2 subscribe() {
        d_2 subscriber = new d_2();
        buildSubscription(subscriber);
        return subscriber.a;
    }

    public abstract void buildSubscription(ValueReceiver emitter);
}
