/*
 * Abstract and memberless, so it works solely as a supertype.
 */
package app.ads;

public abstract class BaseWorker {}
