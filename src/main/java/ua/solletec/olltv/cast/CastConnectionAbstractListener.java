/*
 * Empty abstract base implementing CastConnectionListener; it adds no members.
 */
package ua.solletec.olltv.cast;

public abstract class CastConnectionAbstractListener implements CastConnectionListener {
}
