/*
 * Describes a value as an integer amount paired with a string type.
 */
package ad.events;

public interface AdValue {
    int getAmount();

    String getType();
}
