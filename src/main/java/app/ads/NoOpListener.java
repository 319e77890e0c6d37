/*
 * Implements Listener without members, so every Listener method it has must come from default
 * bodies.
 */
package app.ads;

public final class NoOpListener implements Listener {}
