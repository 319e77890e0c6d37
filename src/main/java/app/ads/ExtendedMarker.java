/*
 * Interface that adds no members to ExtensionBase.
 */
package app.ads;

public interface ExtendedMarker extends ExtensionBase {
}
