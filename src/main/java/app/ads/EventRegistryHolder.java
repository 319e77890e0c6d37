/*
 * Declares only a package-private empty abstract class, visible within app.ads alone.
 */
package app.ads;

abstract class EventRegistryHolderBase {}
