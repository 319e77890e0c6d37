/*
 * Holds one shared EmptyResultFactory, created when the class is initialized.
 */
package app.ads;

public abstract class SharedHolder {
    public static final EmptyResultFactory sharedInstance = new EmptyResultFactory();
}
