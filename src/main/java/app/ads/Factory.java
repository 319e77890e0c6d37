package app.ads;

/** Supplies objects through {@code get()}. */
public interface Factory extends GmsgProvider {}
