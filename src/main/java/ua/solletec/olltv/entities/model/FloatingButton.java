/*
 * Holds four integer ids for a floating button's states, a selected flag, and the ImageView and
 * TextView bound to it. Values arrive through one of three constructors or through setters and are
 * read back through getters, with no logic of their own. Two getter names differ from their
 * fields: getSelectTitle returns mSelectedButtonWithTitleId and getUnselectTitle returns
 * mButtonUnselectId.
 */
package ua.solletec.olltv.entities.model;

import android.widget.ImageView;
import android.widget.TextView;

public class FloatingButton {

    private int mSelectedButtonWithTitleId;
    private int mButtonId;
    private int mSelectedButtonId;
    private int mButtonUnselectId;
    private boolean mIsCriterionSelected;
    private ImageView mImageView;
    private TextView mTitleView;

    public FloatingButton(int selectedButtonWithTitleId, int buttonId, int selectedButtonId, int buttonUnselectId) {
        this.mSelectedButtonWithTitleId = selectedButtonWithTitleId;
        this.mButtonId = buttonId;
        this.mSelectedButtonId = selectedButtonId;
        this.mButtonUnselectId = buttonUnselectId;
    }

    /**
     * Leaves every id at 0, the flag false and both views null until the setters run.
     */
    public FloatingButton(){

    }

    public FloatingButton(int buttonId, int unSelectedButtonWithTitleId, int selectedButtonWithTitleId, int unSelectedButtonId, int selectedButtonId){
        // Delegates to the four-argument constructor: selectedButtonWithTitleId goes to
        // mSelectedButtonWithTitleId, unSelectedButtonId to mButtonId, selectedButtonId to
        // mSelectedButtonId, and mButtonUnselectId becomes 0.
        this(selectedButtonWithTitleId, unSelectedButtonId, selectedButtonId, 0);
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public void setImageView(ImageView imageView) {
        this.mImageView = imageView;
    }

    public boolean isCriterionSelected() {
        return mIsCriterionSelected;
    }

    public void setIsCriterionSelected(boolean isCriterionSelected) {
        this.mIsCriterionSelected = isCriterionSelected;
    }

    /**
     * Returns the first argument of the four-argument constructor, or the third argument of the
     * five-argument one.
     */
    public int getSelectTitle() {
        return mSelectedButtonWithTitleId;
    }

    public void setSelectedButtonWithTitleId(int id) {
        this.mSelectedButtonWithTitleId = id;
    }

    public int getButtonId() {
        return mButtonId;
    }

    public void setButtonId(int id) {
        this.mButtonId = id;
    }

    public int getSelectedButtonId() {
        return mSelectedButtonId;
    }

    public void setSelectedButtonId(int id) {
        this.mSelectedButtonId = id;
    }

    /**
     * Returns the fourth argument of the four-argument constructor, which is always 0 after the
     * five-argument constructor.
     */
    public int getUnselectTitle() {
        return mButtonUnselectId;
    }

    public void setButtonUnselectId(int buttonUnselectId) {
        this.mButtonUnselectId = buttonUnselectId;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public void setTitleView(TextView titleView) {
        this.mTitleView = titleView;
    }
}
