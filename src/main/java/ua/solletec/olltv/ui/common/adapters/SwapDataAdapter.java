/*
 * Lets an adapter replace its whole data set with a new value of type T.
 */
package ua.solletec.olltv.ui.common.adapters;

public interface SwapDataAdapter <T> {
    void swapData(T data);
}
