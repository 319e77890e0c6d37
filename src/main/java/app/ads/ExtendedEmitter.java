/*
 * Interface that adds no members to MarkerBase.
 */
package app.ads;

public interface ExtendedEmitter extends MarkerBase {
}
