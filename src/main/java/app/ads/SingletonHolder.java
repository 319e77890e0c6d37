/*
 * Holds one shared SingletonSupplier, created when the class is initialized.
 */
package app.ads;

public abstract class SingletonHolder {
    public static final SingletonSupplier instance = new SingletonSupplier();
}
