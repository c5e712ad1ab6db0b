/*
 * Contract for supplying a row view, reusing convertView or inflating one with a holder.
 */
package ua.solletec.olltv.ui.tablet.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface ViewHolderAdapter {
    View fillViewWithHolder(View convertView, ViewGroup parent);
}
