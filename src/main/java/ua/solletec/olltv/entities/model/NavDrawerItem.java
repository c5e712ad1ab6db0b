package ua.solletec.olltv.entities.model;

import android.app.Activity;

/**
 * One entry of the side menu: its title, icon resource and the screen it opens.
 */
public class NavDrawerItem {

    private final String title;
    private final int icon;
    private final Class<? extends Activity> mActivityClass;

    public NavDrawerItem(String title, int icon, Class<? extends Activity> clazz) {
        this.title = title;
        this.icon = icon;
        this.mActivityClass = clazz;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public Class<? extends Activity> getActivityClass() {
        return mActivityClass;
    }
}
