/*
 * Builds the navigation drawer entries for this menu variant by pairing titles and icons from two
 * parallel resource arrays by index with the activity each entry opens. The isTablet resource
 * selects the tablet or phone set, and on phones a feature-manager flag also decides which
 * football screen the index-3 entry opens. List order is display order.
 */
package ua.solletec.olltv.datalayer;

import android.content.Context;
import android.content.res.TypedArray;

import java.util.ArrayList;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.model.NavDrawerItem;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.phone.activity.FootballActivityPhone;
import ua.solletec.olltv.ui.phone.activity.HomeScreenActivityPhone;
import ua.solletec.olltv.ui.phone.activity.NewFootballActivityPhone;
import ua.solletec.olltv.ui.phone.activity.NewVlActivityPhone2;
import ua.solletec.olltv.ui.phone.activity.RadioActivityPhone;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.MainActivity;
import ua.solletec.olltv.ui.tablet.activity.NewFootballActivity;
import ua.solletec.olltv.ui.tablet.activity.RadioActivity;
import ua.solletec.olltv.ui.tablet.activity.SettingsActivity;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;
import ua.solletec.olltv.ui.tablet.activity.VideoLibraryActivityTablet;

public class VFSlideMenuBuilder implements ISlideMenuBuilder {

    @Override
    public ArrayList<NavDrawerItem> getSlideMenuItems(Context context) {

        ArrayList<NavDrawerItem> navDrawerItems = new ArrayList<NavDrawerItem>();

        // Titles and icons are looked up by the same index up to 6, so both arrays need at least
        // seven aligned entries.
        String[] sliderTitles = context.getResources().getStringArray(R.array.nav_drawer_items);

        TypedArray sliderIcons = context.getResources().obtainTypedArray(R.array.nav_drawer_icons);


        // Tablet gets six entries from indices 0, 1, 2, 3, 5 and 6; index 4 is skipped in both
        // branches.
        if (context.getResources().getBoolean(R.bool.isTablet)) {

            navDrawerItems.add(new NavDrawerItem(sliderTitles[0], sliderIcons.getResourceId(0, -1), MainActivity.class));
            navDrawerItems.add(new NavDrawerItem(sliderTitles[1], sliderIcons.getResourceId(1, -1), TvChannelsActivity.class));
            navDrawerItems.add(new NavDrawerItem(sliderTitles[2], sliderIcons.getResourceId(2, -1), VideoLibraryActivityTablet.class));
            navDrawerItems.add(new NavDrawerItem(sliderTitles[3], sliderIcons.getResourceId(3, -1), NewFootballActivity.class));
            navDrawerItems.add(new NavDrawerItem(sliderTitles[5], sliderIcons.getResourceId(5, -1), RadioActivity.class));
            navDrawerItems.add(new NavDrawerItem(sliderTitles[6], sliderIcons.getResourceId(6, -1), SettingsActivity.class));
        }
        else {

        // Unlike the tablet set, the phone set starts with the index-0 entry opening
        // HomeScreenActivityPhone, giving six phone entries in total.
        navDrawerItems.add(new NavDrawerItem(sliderTitles[0], sliderIcons.getResourceId(0, -1), HomeScreenActivityPhone.class));
        navDrawerItems.add(new NavDrawerItem(sliderTitles[1], sliderIcons.getResourceId(1, -1), TVActivityPhone.class));
        navDrawerItems.add(new NavDrawerItem(sliderTitles[2], sliderIcons.getResourceId(2, -1), NewVlActivityPhone2.class));

        // Only the target activity depends on isNewUINeeded; the title and icon at index 3 stay
        // the same either way.
        if (AppFactory.getFeatureManager().isNewUINeeded()) {
            navDrawerItems.add(new NavDrawerItem(sliderTitles[3], sliderIcons.getResourceId(3, -1), NewFootballActivityPhone.class));
        } else {
            navDrawerItems.add(new NavDrawerItem(sliderTitles[3], sliderIcons.getResourceId(3, -1), FootballActivityPhone.class));
        }
        navDrawerItems.add(new NavDrawerItem(sliderTitles[5], sliderIcons.getResourceId(5, -1), RadioActivityPhone.class));
        navDrawerItems.add(new NavDrawerItem(sliderTitles[6], sliderIcons.getResourceId(6, -1), ua.solletec.olltv.ui.phone.activity.SettingsActivity.class));
        }
        // Recycled once after all reads; the TypedArray must not be used past this point.
        sliderIcons.recycle();

        return navDrawerItems;
    }
}
