/*
 * Component type that adds no members to BaseComponent.
 */
package app.ads;

public interface SignalHolder extends BaseComponent {
}
