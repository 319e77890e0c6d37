/*
 * Holds one shared ObjectSupplier, created when the class is initialized.
 */
package app.ads;

public abstract class ObjectHolder {
    public static final ObjectSupplier instance = new ObjectSupplier();
}
