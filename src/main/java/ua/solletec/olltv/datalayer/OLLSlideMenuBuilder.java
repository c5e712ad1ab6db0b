/*
 * Builds the navigation drawer entries by pairing titles and icons from two parallel resource
 * arrays with the Activity that each entry opens. The isTablet resource picks one of two fixed
 * layouts, and on phones a feature flag picks between two football screens. Both arrays are read
 * by index, so their order must stay in step with this code, and each needs at least seven entries
 * or the lookups throw.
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
import ua.solletec.olltv.ui.phone.activity.NewVlActivityPhone2;
import ua.solletec.olltv.ui.phone.activity.RadioActivityPhone;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.MainActivity;
import ua.solletec.olltv.ui.tablet.activity.NewFootballActivity;
import ua.solletec.olltv.ui.tablet.activity.RadioActivity;
import ua.solletec.olltv.ui.tablet.activity.SettingsActivity;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;
import ua.solletec.olltv.ui.tablet.activity.VideoLibraryActivityTablet;

public class OLLSlideMenuBuilder implements ISlideMenuBuilder {

    @Override
    public ArrayList<NavDrawerItem> getSlideMenuItems(Context context) {
        ArrayList<NavDrawerItem> result = new ArrayList<>();

        // items menu
        String[] arrayNavMenuItems = context.getResources().getStringArray(R.array.nav_drawer_items);

        // Icon ids are read with a default of -1, so a missing icon yields -1 instead of an
        // exception.
        TypedArray ta = context.getResources().obtainTypedArray(R.array.nav_drawer_icons);
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            // Tablet layout: six entries, from indices 0 to 3 plus 5 and 6. Index 4 is read in
            // neither branch.
            result.add(new NavDrawerItem(arrayNavMenuItems[0], ta.getResourceId(0,-1), MainActivity.class));
            result.add(new NavDrawerItem(arrayNavMenuItems[1], ta.getResourceId(1,-1), TvChannelsActivity.class));
            result.add(new NavDrawerItem(arrayNavMenuItems[2], ta.getResourceId(2,-1), VideoLibraryActivityTablet.class));
            result.add(new NavDrawerItem(arrayNavMenuItems[3], ta.getResourceId(3,-1), NewFootballActivity.class));
            result.add(new NavDrawerItem(arrayNavMenuItems[5], ta.getResourceId(5,-1), RadioActivity.class));
            result.add(new NavDrawerItem(arrayNavMenuItems[6], ta.getResourceId(6,-1), SettingsActivity.class));
        } else {
            // Phone layout: five entries, starting at index 1, so entry 0 appears only on tablets.
            result.add(new NavDrawerItem(arrayNavMenuItems[1], ta.getResourceId(1,-1), TVActivityPhone.class));
            result.add(new NavDrawerItem(arrayNavMenuItems[2], ta.getResourceId(2,-1), NewVlActivityPhone2.class));
            // The feature manager decides which football Activity the entry at index 3 opens. Its
            // title and icon stay the same either way.
            if (AppFactory.getFeatureManager().isNewUINeeded()) {
                result.add(new NavDrawerItem(arrayNavMenuItems[3], ta.getResourceId(3,-1), NewFootballActivityPhone.class));
            } else {
                result.add(new NavDrawerItem(arrayNavMenuItems[3], ta.getResourceId(3,-1), FootballActivityPhone.class));
            }
            result.add(new NavDrawerItem(arrayNavMenuItems[5], ta.getResourceId(5,-1), RadioActivityPhone.class));
            result.add(new NavDrawerItem(arrayNavMenuItems[6], ta.getResourceId(6,-1), ua.solletec.olltv.ui.phone.activity.SettingsActivity.class));
        }
        // Recycled only after every getResourceId call, because a recycled TypedArray must not be
        // read again.
        ta.recycle();

        return result;
    }
}
