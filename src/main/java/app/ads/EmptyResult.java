/*
 * Final class with no members, usable as a distinct type.
 */
package app.ads;

public final class EmptyResult {
}
