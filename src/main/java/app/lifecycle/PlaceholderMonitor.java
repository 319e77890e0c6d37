/*
 * Empty package-private implementation of Node with no state or behavior of its own.
 */
package app.lifecycle;

final class PlaceholderMonitor implements Node {
    PlaceholderMonitor() {
    }
}
