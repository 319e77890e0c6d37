/*
 * Interface with no members, usable as a type tag.
 */
package app.ads;

public interface SignalTag {
}
