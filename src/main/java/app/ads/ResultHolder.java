/*
 * Holds one shared ResultSupplier, created when the class is initialized.
 */
package app.ads;

public abstract class ResultHolder {
    public static final ResultSupplier instance = new ResultSupplier();
}
