/*
 * Empty abstract class offering no fields or methods to its subclasses.
 */
package app.ads;

public abstract class BaseModule {}
