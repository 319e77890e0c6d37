/*
 * Stand-in for the Boku carrier-billing SDK's availability answer, which can't be had: a server response that names
 * whether Boku can bill this phone.
 */
package availability;

import com.garsafen.mobile.api.BokuAvailability;

public interface ReceiverCallback {
    BokuAvailability getAvailability();
}
