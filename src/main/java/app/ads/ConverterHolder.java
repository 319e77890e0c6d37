/*
 * Holds one shared RequestProvider, created when the class is initialized.
 */
package app.ads;

public abstract class ConverterHolder {
    public static final RequestProvider instance = new RequestProvider();
}
