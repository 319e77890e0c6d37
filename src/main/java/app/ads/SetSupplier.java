/*
 * Each get call returns DefaultSets.create() after the NullChecks.requireProvided check, cast to
 * Set.
 */
package app.ads;

import java.util.Set;

public final class SetSupplier implements Factory {
    @Override
    public final Object get() {
        return (Set) NullChecks.requireProvided(DefaultSets.create());
    }
}
