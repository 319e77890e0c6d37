/*
 * Holds one shared SecondaryObjectFactory, created when the class is initialized.
 */
package app.ads;

public abstract class SecondaryObjectFactoryHolder {
    public static final SecondaryObjectFactory instance = new SecondaryObjectFactory();
}
