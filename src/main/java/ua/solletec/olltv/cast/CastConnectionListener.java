/*
 * Marker interface for cast connection listeners; it declares no methods.
 */
package ua.solletec.olltv.cast;

public interface CastConnectionListener {
}
