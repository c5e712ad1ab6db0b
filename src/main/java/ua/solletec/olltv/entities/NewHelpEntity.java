/*
 * NewHelpEntity is a node of a help tree with a title, a text and child nodes of the same type, so
 * help content can nest to any depth. Its menu title is its title.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NewHelpEntity implements EntityWithMenuTitle{

    @SerializedName("text")
    private String mText;

    @SerializedName("title")
    private String mTitle;

    /**
     * This is null on leaves whose JSON has no children key, so callers walking the tree must
     * check for null.
     */
    @SerializedName("children")
    private ArrayList<NewHelpEntity> mChildren;

    public NewHelpEntity() {
    }


    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getText() {
        return mText;
    }

    public void setChildren(ArrayList<NewHelpEntity> children) {
        this.mChildren = children;
    }

    public ArrayList<NewHelpEntity> getChildren() {
        return mChildren;
    }

    /**
     * This returns the same value as getTitle.
     */
    @Override
    public String getMenuTitle() {
        return mTitle;
    }
}
