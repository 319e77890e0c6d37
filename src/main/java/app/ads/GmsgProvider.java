/*
 * Interface that adds no members to ProviderBase.
 */
package app.ads;

public interface GmsgProvider extends ProviderBase {
}
