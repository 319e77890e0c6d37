/*
 * Stand-in for the minified RxJava receiver that holds the subscription's disposable in field a.
 */
package io.reactivex.internal.util;

import functions.ValueReceiver;

import io.reactivex.disposables.b_2;

public class d_2 implements ValueReceiver {
    public b_2 a;
}
