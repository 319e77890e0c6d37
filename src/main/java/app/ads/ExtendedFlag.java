/*
 * Interface that adds no members to MarkerBase.
 */
package app.ads;

public interface ExtendedFlag extends MarkerBase {
}
