/*
 * Lets an adapter store and return the listener for item taps.
 */
package ua.solletec.olltv.ui.common.adapters;

public interface OnItemClickable {
    void setOnItemClickListener(OnClickListener listener);

    OnClickListener getOnItemClickListener();
}
