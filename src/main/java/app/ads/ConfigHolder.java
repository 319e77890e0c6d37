/*
 * Holds one shared ConfigSupplier, created when the class is initialized.
 */
package app.ads;

public abstract class ConfigHolder {
    public static final ConfigSupplier instance = new ConfigSupplier();
}
