/*
 * Final class with no members; only Object's behaviour is available.
 */
package app.ads;

public final class Unused {}
