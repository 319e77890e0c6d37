/*
 * Callback that an adapter invokes with the item whose selection was just toggled.
 */
package app.protection;

public interface ItemChangeListener {
	public void onItemToggled(Object item);
}
