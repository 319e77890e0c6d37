/*
 * Finds the ClassBinding for a class, and hasClass reports whether the class is present.
 */
package app.ads;

public interface ClassRegistry {
    ClassBinding getFactory(Class cls);

    boolean hasClass(Class cls);
}
