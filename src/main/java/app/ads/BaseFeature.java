/*
 * Empty abstract class; it cannot be instantiated and declares nothing for subclasses.
 */
package app.ads;

public abstract class BaseFeature {}
