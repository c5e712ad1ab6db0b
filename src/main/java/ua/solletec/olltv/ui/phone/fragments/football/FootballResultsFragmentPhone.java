/*
 * Phone results screen built on the shared results fragment. It captures the host as both
 * navigation-arrow holder and phone content activity in onAttach. On view creation it hides the
 * host's tabs in the old UI, sets the genres header from arguments and the host's click listener,
 * and switches the toggle to a back arrow; teardown shows the tabs again in the old UI.
 */
package ua.solletec.olltv.ui.phone.fragments.football;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.fragments.football.FootballResultsFragment;
import ua.solletec.olltv.ui.phone.activity.ContentActivityPhone;

public class FootballResultsFragmentPhone extends FootballResultsFragment {

    private final static String TAG = "FootballResultsFrPhone";

    private ContentActivityPhone mTopNavItemsHolder;
    private CommonFragment.NavigationArrowHolder mArrowHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Tabs are hidden only in the old UI, and onDestroyView shows them again under the same
        // condition.
        if (!AppFactory.getFeatureManager().isNewUINeeded()) {
            mTopNavItemsHolder.hideInFragment();
        }
        // The header title comes from the "genre.title" argument, so the fragment needs arguments;
        // if there are none, getArguments returns null and this line throws.
        setGenresTitle(getArguments().getString("genre.title"));
        setGenresVisible();
        // Taps on the genres header are handled by the host activity's listener.
        setGenresClickListener(mTopNavItemsHolder.getOnGenresClickListener());
        mArrowHolder.updateToggleToArrow();
        return v;
    }

    @Override public void onDestroyView() {
        if (!AppFactory.getFeatureManager().isNewUINeeded()) {
            this.mTopNavItemsHolder.showTabs();
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(TAG, "onAttach: ");
        // Both casts throw ClassCastException if the host does not implement NavigationArrowHolder
        // and is not ContentActivityPhone.
        mArrowHolder = (CommonFragment.NavigationArrowHolder) activity;
        mTopNavItemsHolder = (ContentActivityPhone) activity;
    }
}
