/*
 * Each get call constructs and returns a new EmptyResult.
 */
package app.ads;

public final class EmptyResultFactory implements Factory {
    @Override
    public final Object get() {
        return new EmptyResult();
    }
}
