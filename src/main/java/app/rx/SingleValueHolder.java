/*
 * Abstract stream source carrying one value fixed at construction.
 */
package app.rx;

import stream.StreamSource;

public abstract class SingleValueHolder extends StreamSource {

    final Object value;

    protected SingleValueHolder(Object value) {
        this.value = value;
    }
}
