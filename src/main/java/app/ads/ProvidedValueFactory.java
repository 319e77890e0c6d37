/*
 * Each get call constructs and returns a new ProvidedValue.
 */
package app.ads;

public final class ProvidedValueFactory implements Factory {
    @Override
    public final Object get() {
        return new ProvidedValue();
    }
}
