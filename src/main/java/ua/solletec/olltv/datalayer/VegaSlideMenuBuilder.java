/*
 * Builds the navigation drawer entries for this app variant. Each entry pairs a title from the
 * nav_drawer_items string array with an icon from the nav_drawer_icons typed array and the
 * activity class it opens. The isTablet boolean resource chooses between the tablet and phone
 * activity sets. Every entry takes its title and icon from the same array position. The list holds
 * only strings, resource ids and classes, so the typed array can be recycled before the list is
 * returned.
 */
package ua.solletec.olltv.datalayer;

import android.content.Context;
import android.content.res.TypedArray;

import java.util.ArrayList;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.model.NavDrawerItem;
import ua.solletec.olltv.ui.phone.activity.FootballActivityPhone;
import ua.solletec.olltv.ui.phone.activity.RadioActivityPhone;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.phone.activity.VLActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.MainActivity;
import ua.solletec.olltv.ui.tablet.activity.NewFootballActivity;
import ua.solletec.olltv.ui.tablet.activity.RadioActivity;
import ua.solletec.olltv.ui.tablet.activity.SettingsActivity;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;
import ua.solletec.olltv.ui.tablet.activity.VideoLibraryActivityTablet;

public class VegaSlideMenuBuilder implements ISlideMenuBuilder {

    @Override
    public ArrayList<NavDrawerItem> getSlideMenuItems(final Context context) {
        ArrayList<NavDrawerItem> navDrawerItems = new ArrayList<>();
        // nav drawer titles
        final String[] navMenuTitles = context.getResources().getStringArray(R.array.nav_drawer_items);
        // nav drawer icons from resources
        final TypedArray navMenuIcons = context.getResources().obtainTypedArray(R.array.nav_drawer_icons);

        // Tablets get six entries, from positions 0, 1, 2, 3, 5 and 6. Neither branch reads
        // position 4, but both arrays still need at least seven elements, or the lookup at index 6
        // throws.
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            // getResourceId returns -1 when a position holds no resource, so a missing icon
            // reaches NavDrawerItem as -1 instead of failing here.
            navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(
                    0, -1), MainActivity.class));
            navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(
                    1, -1), TvChannelsActivity.class));
            navDrawerItems.add(new NavDrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(
                    2, -1), VideoLibraryActivityTablet.class));
            navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], navMenuIcons.getResourceId(
                    3, -1), NewFootballActivity.class));
            navDrawerItems.add(new NavDrawerItem(navMenuTitles[5], navMenuIcons.getResourceId(
                    5, -1), RadioActivity.class));
            navDrawerItems.add(new NavDrawerItem(navMenuTitles[6], navMenuIcons.getResourceId(
                    6, -1), SettingsActivity.class));
        } else {
            //phone
            navDrawerItems.add(new NavDrawerItem(navMenuTitles[1],
                    navMenuIcons.getResourceId(1, -1),
                    TVActivityPhone.class));
            navDrawerItems.add(new NavDrawerItem(navMenuTitles[2],
                    navMenuIcons.getResourceId(2, -1),
                    VLActivityPhone.class));
            navDrawerItems.add(new NavDrawerItem(navMenuTitles[3],
                    navMenuIcons.getResourceId(3, -1),
                    FootballActivityPhone.class));
            navDrawerItems.add(new NavDrawerItem(navMenuTitles[5],
                    navMenuIcons.getResourceId(5, -1),
                    RadioActivityPhone.class));
            navDrawerItems.add(new NavDrawerItem(navMenuTitles[6],
                    navMenuIcons.getResourceId(6, -1),
                    ua.solletec.olltv.ui.phone.activity.SettingsActivity.class));
        }
        // Recycle the typed array
        navMenuIcons.recycle();
        // The phone list has five entries because it also skips position 0, so on phones the TV
        // screen at position 1 comes first.
        return navDrawerItems;
    }
}
