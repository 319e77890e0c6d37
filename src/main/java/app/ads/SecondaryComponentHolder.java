/*
 * Holds one shared SecondaryComponentSupplier, created when the class is initialized.
 */
package app.ads;

public abstract class SecondaryComponentHolder {
    public static final SecondaryComponentSupplier instance = new SecondaryComponentSupplier();
}
