/*
 * Empty abstract class that adds no state or behaviour and cannot be instantiated.
 */
package app.ads;

public abstract class BaseComponent {}
