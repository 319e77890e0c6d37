/*
 * Stand-in for the Boku carrier-billing SDK's panel step, which can't be had: a step's type (e.g. WAIT_FOR_MT) and value.
 */
package data;

public class ResponseItem {
    private final String type;
    private final String value;

    public ResponseItem(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
