/*
 * Describes one entry of a profile settings menu: a title, a text, a count string and an optional
 * Activity class. Each of the three constructors fills a different subset. Only the three-argument
 * one sets the Activity class, and only the four-argument one replaces the default count.
 */
package ua.solletec.olltv.entities.model;

import android.app.Activity;

public class ProfileSettingsMenuItems {

    private String title;
    private String txt;
    /**
     * Defaults to the string "0", so getCount returns null only if a null is passed in explicitly.
     */
    private String count = "0";

    private Class<? extends Activity> mActivityClass;

    //----------------------------Constructors-----------------------------//

    public ProfileSettingsMenuItems(){}

    /**
     * The count keeps its default "0" with this constructor.
     */
    public ProfileSettingsMenuItems(String title, String txt, Class<? extends Activity> clazz){
        this.title = title;
        this.txt = txt;
        this.mActivityClass = clazz;
    }

    /**
     * This constructor leaves mActivityClass null, so getActivityClass returns null for entries
     * built this way.
     */
    public ProfileSettingsMenuItems(String title, String txt, boolean separator, String totalCount){
        this.title = title;
        this.txt = txt;
        this.count = totalCount;
    }

    //----------------------------Getters & Setters-----------------------------//



    public Class<? extends Activity> getActivityClass() {
        return mActivityClass;
    }

    public String getTitle() {
        return title;
    }

    public String getTxt() {
        return txt;
    }

    public String getCount() {
        return count;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
