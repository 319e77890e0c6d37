/*
 * Empty interface; implementing it requires no methods at all.
 */
package app.ads;

public interface Tag {}
