package app.lifecycle;

/**
 * A place in the tree of lifecycle owners.
 */
interface Node {
}
