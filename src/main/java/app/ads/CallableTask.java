/*
 * Raw Callable subtype adding no members; call returns Object and may throw Exception.
 */
package app.ads;

import java.util.concurrent.Callable;

public interface CallableTask extends Callable {}
