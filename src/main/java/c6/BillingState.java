package c6;

/**
 * The billing state of this process: whether a billing connection is ready and whether a
 * subscription purchase has been seen.
 */
public class BillingState {
    private static volatile boolean ready = false;
    private static volatile boolean purchased = false;

    public static boolean isReady() {
        return ready;
    }

    static void setReady(boolean value) {
        ready = value;
    }

    public static boolean isPurchased() {
        return purchased;
    }

    public static void setPurchased(boolean value) {
        purchased = value;
    }
}
