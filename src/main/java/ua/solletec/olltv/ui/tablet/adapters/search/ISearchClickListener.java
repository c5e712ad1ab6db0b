/*
 * Callback that receives the adapter position of a tapped search result.
 */
package ua.solletec.olltv.ui.tablet.adapters.search;

public interface ISearchClickListener {
    void onClick(int pos);
}
