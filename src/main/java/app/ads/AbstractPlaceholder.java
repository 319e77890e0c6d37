package app.ads;

/**
 * Abstract and empty, so subclasses inherit no state or behaviour from it.
 * Abstract and empty, so it can only be used as a supertype.
 */
public abstract class AbstractPlaceholder {
}
