/*
 * Stand-in for the base source class of the minified RxJava copy bundled in the app (app/rx
 * extends it).
 */
package stream;

public abstract class StreamSource {
}
