package app.ads;

/**
 * Abstract and empty, so subclasses inherit no state or behaviour from it.
 */
public abstract class AbstractPlaceholder {}
