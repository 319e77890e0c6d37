package app.ads;

/** Marker interface. */
public interface TypeMarker {}
