/*
 * Interface that adds no members to JsonRequestHandler.
 */
package app.ads;

public interface ExtendedTransport extends JsonRequestHandler {
}
