/*
 * A package-private contract for a holder whose single untyped value can be read and replaced.
 */
package ua.solletec.olltv.utils;

interface Mutable {
    void setValue(Object value);
    Object getValue();
}
