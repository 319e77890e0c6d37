package app.ads;

/**
 * Default implementation of {@link Clock}.
 */
public final class DefaultClock implements Clock {}
