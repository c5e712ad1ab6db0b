/*
 * Callback that receives the position of a tapped list item.
 */
package ua.solletec.olltv.ui.common.adapters;

public interface OnClickListener {
    void onItemClick(int pos);
}
