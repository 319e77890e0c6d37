/*
 * Final class that adds no members to AdapterBase.
 */
package app.ads;

public final class ConcreteAdapter extends AdapterBase {
}
