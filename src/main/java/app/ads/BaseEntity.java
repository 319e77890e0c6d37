/*
 * Abstract with no members, so subclasses inherit nothing beyond Object itself.
 */
package app.ads;

public abstract class BaseEntity {
}
