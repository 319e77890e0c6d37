/*
 * Holds one shared PrimaryObjectFactory, created when the class is initialized.
 */
package app.ads;

public abstract class PrimaryObjectFactoryHolder {
    public static final PrimaryObjectFactory factory = new PrimaryObjectFactory();
}
