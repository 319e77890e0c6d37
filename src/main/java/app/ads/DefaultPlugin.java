/*
 * Final class that declares no members of its own beyond implementing EventCallback.
 */
package app.ads;

public final class DefaultPlugin implements EventCallback {
}
