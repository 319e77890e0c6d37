/*
 * Each get call returns the result of the kotlinx channels factory call, checked by
 * NullChecks.requireProvided and cast to g_2.
 */
package app.ads;

public final class ChannelSupplier implements Factory {
    @Override
    public final Object get() {
        return (kotlinx.coroutines.channels.g_2) NullChecks.requireProvided(kotlinx.coroutines.channels.i_2.b(0, null, null, 7, null));
    }
}
