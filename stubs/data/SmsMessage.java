/*
 * Stand-in for the Boku carrier-billing SDK's received SMS, which can't be had: its sender and text.
 */
package data;

public class SmsMessage {
    private final String sender;
    private final String body;

    public SmsMessage(String sender, String body) {
        this.sender = sender;
        this.body = body;
    }

    public String getSender() {
        return sender;
    }

    public String getBody() {
        return body;
    }
}
