/*
 * Interface that adds no members to ExtensionBase.
 */
package app.ads;

public interface ExtendedSource extends ExtensionBase {
}
