/*
 * List adapter whose backing data can be replaced and refreshed.
 */
package ua.solletec.olltv.ui.common.interfaces;

import android.widget.ListAdapter;

import java.util.List;

public interface SwapAdapter extends ListAdapter {
    void notifyDataSetChanged();

    void swapData(List data);
}
