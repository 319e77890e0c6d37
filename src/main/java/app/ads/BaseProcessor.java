/*
 * Abstract class without members; subclasses gain only Object's behaviour from it.
 */
package app.ads;

public abstract class BaseProcessor {}
