/*
 * Extends RequestHandler with no extra members, so implementers supply exactly RequestHandler's
 * methods.
 */
package app.ads;

 public interface AlternateRequestHandler extends RequestHandler
 {
 }
