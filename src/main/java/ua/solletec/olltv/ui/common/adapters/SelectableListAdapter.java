package ua.solletec.olltv.ui.common.adapters;

import android.view.View;
import android.widget.BaseAdapter;

public abstract class SelectableListAdapter extends BaseAdapter {

    private static final String TAG = "SelectableListAdapter";

    /**
     * -1 means no element is selected.
     */
    protected int currentElement = -1;

    protected View checkedView;

    protected int mNotSelectedColor;

    protected int mSelectedColor;

    public int getCurrentElement() {
        return currentElement;
    }

    public void setCurrentElement(int currentElement) {
        this.currentElement = currentElement;
    }

    /**
     * Change background to "not chosen" style
     *
     * @param v - button
     */

    protected void setNotChosenStyle(View v) {
        setColor(v, mNotSelectedColor);
    }

    /**
     * Change background to "chosen" style
     *
     * @param root - button
     */

    public void setChosenStyle(View root) {
        if (root == null) return;
        setColor(root, mSelectedColor);
        // Kept so that resetStyle can restore the last chosen view.
        checkedView = root;
    }

    /**
     * Set background color for {View}
     *
     * @param v     - {View}
     * @param color - color resource
     */

    private void setColor(View v, int color) {

        // Zero means no color resource was set, so the background is left unchanged.
        if (v == null || color == 0) return;

        v.setBackgroundColor(v.getResources().getColor(color));
    }

    /**
     * Set "not chosen" style to {checkedView}
     */

    public void resetStyle() {
        // Only the view last passed to setChosenStyle is reset, and checkedView still points to it
        // afterwards.
        if (checkedView != null)
            setNotChosenStyle(checkedView);
    }

}
