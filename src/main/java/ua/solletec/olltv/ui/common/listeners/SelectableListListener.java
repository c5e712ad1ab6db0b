/*
 * Moves the adapter's selection highlight to the clicked row. It first resets the old style, then
 * records the new position as current and applies the chosen style to the clicked view. Clicking
 * the row that is already current changes nothing apart from a log line.
 */
package ua.solletec.olltv.ui.common.listeners;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import ua.solletec.olltv.ui.common.adapters.SelectableListAdapter;

public class SelectableListListener implements AdapterView.OnItemClickListener {

    private static final String TAG = SelectableListListener.class.getSimpleName();

    protected SelectableListAdapter mListAdapter;

    public SelectableListListener(SelectableListAdapter listAdapter) {
        this.mListAdapter = listAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int current = mListAdapter.getCurrentElement();
        Log.i(TAG, "Item clicked. Current = " + current + " position = " + position);
        if (current != position) {
            mListAdapter.resetStyle();
            mListAdapter.setCurrentElement(position);
            mListAdapter.setChosenStyle(view);
        }
    }
}
