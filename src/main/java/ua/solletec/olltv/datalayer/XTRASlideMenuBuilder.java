/*
 * Builds a four-entry navigation drawer for this app variant: TV channels, football, radio and
 * settings. The isTablet boolean resource chooses tablet or phone activities. Titles come from
 * positions 0 to 3 of nav_drawer_items, but icons come from positions 1, 3, 4 and 5 of
 * nav_drawer_icons, so the two arrays are laid out differently in this variant. On phones the
 * football screen also depends on the feature manager's new-UI flag, while tablets get the same
 * football activity either way. The typed array is recycled once every icon id has been read.
 */
package ua.solletec.olltv.datalayer;

import android.content.Context;
import android.content.res.TypedArray;

import java.util.ArrayList;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.model.NavDrawerItem;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.phone.activity.FootballActivityPhone;
import ua.solletec.olltv.ui.phone.activity.NewFootballActivityPhone;
import ua.solletec.olltv.ui.phone.activity.RadioActivityPhone;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.NewFootballActivity;
import ua.solletec.olltv.ui.tablet.activity.RadioActivity;
import ua.solletec.olltv.ui.tablet.activity.SettingsActivity;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;

public class XTRASlideMenuBuilder implements ISlideMenuBuilder {

    @Override
    public ArrayList<NavDrawerItem> getSlideMenuItems(final Context context) {
        ArrayList<NavDrawerItem> navDrawerItems = new ArrayList<>();
        //nav drawer titles
        final String[] navMenuTitles = context.getResources().getStringArray(R.array.nav_drawer_items);
        // nav drawer icons from resources
        final TypedArray navMenuIcons = context.getResources().obtainTypedArray(R.array.nav_drawer_icons);

        if (context.getResources().getBoolean(R.bool.isTablet)) {
            navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(
                    1, -1), TvChannelsActivity.class));
            navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(
                    3, -1), NewFootballActivity.class));
            navDrawerItems.add(new NavDrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(
                    4, -1), RadioActivity.class));
            navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], navMenuIcons.getResourceId(
                    5, -1), SettingsActivity.class));
        } else {
            //phone
            navDrawerItems.add(new NavDrawerItem(navMenuTitles[0],
                    navMenuIcons.getResourceId(1, -1),
                    TVActivityPhone.class));
            // The flag is read each time the menu is built, so the phone menu reflects its value
            // at that moment. Both branches keep title 1 and icon 3 and change only the activity
            // that opens.
            if (AppFactory.getFeatureManager().isNewUINeeded()) {
                navDrawerItems.add(new NavDrawerItem(navMenuTitles[1],
                        navMenuIcons.getResourceId(3, -1),
                        NewFootballActivityPhone.class));
            } else {
                navDrawerItems.add(new NavDrawerItem(navMenuTitles[1],
                        navMenuIcons.getResourceId(3, -1),
                        FootballActivityPhone.class));
            }
            navDrawerItems.add(new NavDrawerItem(navMenuTitles[2],
                    navMenuIcons.getResourceId(4, -1),
                    RadioActivityPhone.class));
            navDrawerItems.add(new NavDrawerItem(navMenuTitles[3],
                    navMenuIcons.getResourceId(5, -1),
                    ua.solletec.olltv.ui.phone.activity.SettingsActivity.class));
        }
        // Recycle the typed array
        navMenuIcons.recycle();

        return navDrawerItems;
    }
}
