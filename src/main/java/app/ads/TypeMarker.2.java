package app.ads;

/**
 * Declares nothing, so any class may implement it at no cost.
 */
public interface TypeMarker {
}
