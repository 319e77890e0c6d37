/*
 * Abstract and empty, so it serves only as a common supertype.
 */
package app.ads;

public abstract class BaseHandler {}
