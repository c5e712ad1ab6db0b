/*
 * Holds one node of a help tree that Gson reads from the "title", "text" and "children" keys. Each
 * child is itself a HelpEntity, so the tree can nest to any depth. A node can travel through Java
 * serialization or an Android Parcel. In the Parcel path, children are written and rebuilt
 * recursively through CREATOR.
 */
package ua.solletec.olltv.entities.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class HelpEntity implements Serializable, Parcelable {

    @SerializedName("title")
    private String mTitle;
    @SerializedName("text")
    private String mText;
    @SerializedName("children")
    private ArrayList<HelpEntity> mChildren;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getText() {
        return mText;
    }

    /**
     * True only when the children list exists and holds at least one node, so callers can treat
     * null and empty alike.
     */
    public boolean hasChildren() {
        return mChildren != null && mChildren.size() > 0;
    }

    public ArrayList<HelpEntity> getChildren() {
        return mChildren;
    }

    /**
     * Returns null when there are no children; otherwise it delegates to ArrayList.get, so id is a
     * zero-based index that must be below the list size.
     */
    public HelpEntity getChild(int id) {
        if (mChildren == null || mChildren.size() <= 0)
            return null;
        else
            return mChildren.get(id);
    }

    public HelpEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Must match the read order of the Parcel constructor
        parcel.writeString(this.mTitle);
        parcel.writeTypedList(this.mChildren);
        parcel.writeString(this.mText);
    }

    protected HelpEntity(Parcel in) {
        this.mTitle = in.readString();
        // Rebuilds the children by calling CREATOR once per element, which recurses into this
        // constructor for every nested node.
        this.mChildren = in.createTypedArrayList(HelpEntity.CREATOR);
        this.mText = in.readString();
    }

    public static final Creator<HelpEntity> CREATOR = new Creator<HelpEntity>() {
        @Override
        public HelpEntity createFromParcel(Parcel source) {
            return new HelpEntity(source);
        }

        @Override
        public HelpEntity[] newArray(int size) {
            return new HelpEntity[size];
        }
    };
}
