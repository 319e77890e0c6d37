/*
 * Holds one shared ComponentSupplier, created when the class is initialized.
 */
package app.ads;

public abstract class ComponentHolder {
    public static final ComponentSupplier instance = new ComponentSupplier();
}
