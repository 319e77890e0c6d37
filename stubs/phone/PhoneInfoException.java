/*
 * Stand-in for the Boku carrier-billing SDK's error for a SIM card that is not ready, which can't be had.
 */
package phone;

public class PhoneInfoException extends Exception {
    public PhoneInfoException(String message) {
        super(message);
    }
}
