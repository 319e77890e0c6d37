/*
 * Abstract class with no members, serving as a common supertype.
 */
package app.ads;

public abstract class AbstractMarker {
}
