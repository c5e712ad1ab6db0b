/*
 * Serializable Gson-mapped parameters of a football menu node: an id, a type and a group. The type
 * decides favourite status, and the id can be cut down to its part after the first underscore.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ua.solletec.olltv.utils.StringUtils;

public class FootballParams implements Serializable {
    /**
     * A node counts as favourite only when mType equals this value exactly, case included.
     */
    public static final String FAV_TYPE = "favorites";
    @SerializedName("id")
    String mId;
    @SerializedName("type")
    String mType;
    @SerializedName("group")
    String mGroup;

    public String getId() {
        return mId;
    }

    /**
     *  Get ID as a number fore example id may be collection_159. This function returns - "159"
     *
     * @return numeric id only
     */
    public String getNumberOnlyId(){
        // Unlike FootballMenu.getNumberOnlyId, a null or empty id returns "" instead of failing.
        if (StringUtils.nullOrEmpty(mId)){
            return "";
        }
        StringBuffer sb = new StringBuffer(mId);
        // "collection_159" yields "159"; an id without an underscore comes back whole, because
        // indexOf's -1 plus 1 is 0.
        return sb.substring(sb.indexOf("_")+1);
    }

    public String getType() {
        return mType;
    }

    public String getGroup() {
        return mGroup;
    }

    public boolean isFavourite() {
        return FAV_TYPE.equals(mType);
    }

	@Override
	public String toString() {
	    return "FootballParams{" +
	            "mId='" + mId + '\'' +
	            ", mType='" + mType + '\'' +
	            ", mGroup='" + mGroup + '\'' +
	            '}';
	}
}
