package app.ads;

/** Extended abstract request handler. */
public interface ExtendedRequestHandler extends RequestHandler {}
