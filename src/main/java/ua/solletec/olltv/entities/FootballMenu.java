/*
 * Gson-mapped node of a football menu tree, where each node may hold a list of child nodes of the
 * same type. Classification comes from two string fields. mKind is matched against the kind
 * constants, and mId is split around underscores to tell tournaments, teams and the "all" entry
 * apart. The MenuListEntity methods that do not apply to football return fixed values. Image
 * getters pass the raw JSON strings through ImageUtils.parseURL.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.utils.ImageUtils;

public class FootballMenu implements MenuListEntity, Serializable, EntityWithMenuTitle {

    /**
     * Values compared against mKind by isTable and isMatches.
     */
    public static final String CHAMPIONSHIPS_KIND = "championships";
    public static final String MATCHES_KIND = "matches";
    public static final String TABLE_KIND = "table";
    @SerializedName("id")
    String mId;
    @SerializedName("kind")
    String mKind;
    @SerializedName("title")
    String title;
    @SerializedName("params")
    FootballParams mParams;
    /**
     * Children of this node; null when the JSON has no "sub_menu".
     */
    @SerializedName("sub_menu")
    List<FootballMenu> mSubMenuList;
    @SerializedName("logo")
    String mLogo;
    @SerializedName("tournament_logo")
    String mTournamentLogo;
    @SerializedName("tournament_player_image")
    String mTournamentPlayerImage;

    public FootballMenu() {

    }

    public void setId(String id) {
        this.mId = id;

    }

    public void setKind(String kind) {
        this.mKind = kind;

    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return mId;
    }

    /**
     *  Get ID as a number fore example id may be collection_159. This function returns - "159"
     *
     * @return numeric id only
     */
    public String getNumberOnlyId(){
        // indexOf gives -1 when there is no underscore, so the +1 makes the whole id come back.
        // Example: "collection_159" has its underscore at 10 and yields "159"; "a_b_c" yields
        // "b_c", since only the first underscore counts. A null mId throws NullPointerException
        // here, because StringBuffer rejects null.
        StringBuffer sb = new StringBuffer(mId);
        return sb.substring(sb.indexOf("_")+1);
    }

    public String getKind() {
        return mKind;
    }

    /**
     * The overrides below return constants: no type, no genres, never marked or protected, and the
     * parental setter ignores its argument.
     */
    @Override
    public String getType() {
        return null;
    }

    @Override
    public String getTitle() {
        return title;

    }

    @Override
    public boolean isMarked() {
        return false;
    }

    @Override
    public boolean isUnderParentalProtect() {
        return false;
    }

    @Override
    public void setIsUnderParentalProtect(boolean isUnderProtect) {

    }

    @Override
    public ArrayList<GenreEntity> getGenres() {
        return null;
    }

    @Override
    public boolean isFavourite() {
        // Favourite status lives in params, so a node without params is never a favourite.
        return mParams != null && mParams.isFavourite();
    }

    public FootballParams getParams() {
        return mParams;
    }

    @Override
    public boolean isCollections() {
        return false;
    }

    /**
     * Always true; the rest of the MenuListEntity contract uses this to tell football nodes from
     * other menu entries.
     */
    @Override
    public boolean isFootball() {
        return true;
    }

    public String getTournamentLogo(){
        return ImageUtils.parseURL(mTournamentLogo);
    }

    public String getTournamentPlayerImage(){
        return ImageUtils.parseURL(mTournamentPlayerImage);
    }

    public List<FootballMenu> getSubMenuList() {
        return mSubMenuList;
    }

    public String getLogo() {
        return ImageUtils.parseURL(mLogo);
    }

    public boolean isTable() {
        return TABLE_KIND.equals(mKind);
    }

    public boolean isMatches() {
        return MATCHES_KIND.equals(mKind);
    }

    @Override
    public String getMenuTitle() {
        return title;
    }

    public boolean isAll() {
        return "all".equals(mId);
    }

    public boolean isTournament() {
        // True only when the text before the first underscore is "tournament". For example,
        // "tournament_12" is true, while "tournament" alone is false because it has no underscore.
        StringBuilder sb = new StringBuilder(mId);
        int idx = sb.indexOf("_");
        return idx >= 0 && "tournament".equals(sb.substring(0, idx));
    }

    public boolean isTeam() {
        StringBuilder sb = new StringBuilder(mId);
        // lastIndexOf plus 1 is never below 0, so the first branch always reaches its string
        // checks, and with no underscore the suffix is the whole id.
        int idx = sb.lastIndexOf("_") + 1;
        int idx1 = sb.indexOf("_");
        // True for "clubs", for an id whose part after the last underscore is "teams"
        // ("league_teams", or "teams" itself), or for a prefix "team" before the first underscore
        // ("team_5").
        return idx >= 0 && ("clubs".equals(mId) || "teams".equals(sb.substring(idx))) ||
                idx1 >= 0 && "team".equals(sb.substring(0, idx1));
    }

    @Override
    public String toString() {
        // Returns the title, which may be null.
        return title;
    }
}
