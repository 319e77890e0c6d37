package app.ads;

/** Marker interface. */
/**
 * Declares nothing, so any class may implement it at no cost.
 */
public interface TypeMarker {
}
