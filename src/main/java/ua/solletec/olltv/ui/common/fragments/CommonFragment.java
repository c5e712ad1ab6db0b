/*
 * Provides a base for the app's fragments. It offers typed readers for the arguments Bundle that
 * fall back to a default when no Bundle was set, and shortcuts that forward toolbar titles to the
 * host activity. It also handles the view lifecycle so that view bindings are released. Subclasses
 * hand over their binding through getViewUnbinder, which onDestroyView calls after the superclass
 * has torn the view down. The three nested interfaces declare callbacks that a host can implement
 * for the navigation toggle, the search toolbar and the top navigation items.
 */
package ua.solletec.olltv.ui.common.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.Unbinder;

import java.util.List;

import ua.solletec.olltv.ui.common.activity.ActionBarActivity;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.TVFavoritesFragmentPhone;

public abstract class CommonFragment extends Fragment {

    /**
     * Key string only declared here; nothing in this class reads it.
     */
    public static final String IS_FOOTBALL = "OLL.TV.IS_FOOTBALL";

    /**
     * Tells if Views are available and the Fragment is not destroyed
     */
    private boolean mViewsAreAvailable;

    /**
     * Opens the same private preferences file on every call; getContext() is null while the
     * fragment is detached, so calling this then throws a NullPointerException.
     */
    protected SharedPreferences getSharedPreferences() {
        return getContext().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
    }

    /**
     * Returns null both when no arguments Bundle was set and when the key is absent.
     */
    protected String getStringParam(String requestParam) {
        Bundle args = getArguments();
        return args != null ? args.getString(requestParam) :  null;
    }

    /**
     * Overwrites the value with null instead of removing the key, so a later getStringParam
     * returns null; does nothing when there is no Bundle.
     */
    protected void cleanStringParam(String prameter){
        Bundle args = getArguments();
        if (args != null){
            args.putString(prameter, null);
        }
    }

    /**
     * Gives false for a missing Bundle or a missing key, so an absent flag cannot be told apart
     * from an explicit false.
     */
    protected boolean getBooleanParam(String requestParam) {
        Bundle args = getArguments();
        return args != null ? args.getBoolean(requestParam) :  false;
    }

    protected Object getSerializableParam(String requestParam) {
        Bundle args = getArguments();
        return args != null ? args.getSerializable(requestParam) : null;
    }

    /**
     * Gives -1 only when there is no Bundle; Bundle.getInt yields 0 for a missing key, so callers
     * can see either default.
     */
    protected int getIntParam(String requestParam) {
        Bundle args = getArguments();
        return args != null ? args.getInt(requestParam) :  -1;
    }

    /**
     * The host must be an ActionBarActivity: another host type throws ClassCastException, and a
     * detached fragment has a null activity and throws NullPointerException.
     */
    protected void setNativeActionBarTitle(int resId, boolean needSearchMode){
        ActionBarActivity ESV_Activity = (ActionBarActivity) getActivity();
        ESV_Activity.showBackToolbarWithSearch(resId, needSearchMode);
    }

    protected void setNativeActionBarTitle(String title, boolean needSearchMode){
        ActionBarActivity ESV_Activity = (ActionBarActivity) getActivity();
        ESV_Activity.showBackToolbarWithSearch(title, needSearchMode);
    }


    /**
     * Subclasses return the Unbinder obtained when binding their views, or null; onDestroyView
     * unbinds it only when it is non-null.
     */
    protected abstract Unbinder getViewUnbinder();

    public interface NavigationArrowHolder {
        void updateToggleToHamburger();
        void updateToggleToArrow();
    }

    public interface SearchBehaviorConfigurator {
        void configureActionBar();
        void setTitle(String title);
        void setCustomTitle(String title);
        void showBackToolbarWithSearch(String title, boolean needSearchMode);
        void setIsShowingContent(boolean isShowingContent);
        void setIsShowingToolbarLogo(boolean isVisible);
    }

    public interface TopNavItemsHolder {
        void hideTabItemsTop();

        void showTabItemsTop();

        void hideAllNavItemsTop();

        void showAllNavItemsTop();

        void hideToolbar();

        void showToolbar();

        void configureGenresMenu(List genres);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before delegating; subclasses call this and then inflate their own layout
        // themselves.
        mViewsAreAvailable = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        mViewsAreAvailable = false;
        super.onDestroyView();
        // Instances of TVFavoritesFragmentPhone skip the unbind step here, so their bound fields
        // keep their views after this call.
        if (!(this instanceof TVFavoritesFragmentPhone)) {
            Unbinder unbinder = getViewUnbinder();
            if (unbinder != null) {
                // The binding classes throw IllegalStateException on a second unbind, so the same
                // Unbinder must not also be released elsewhere.
                unbinder.unbind();
            }
        }
    }

    /**
     * Returns true if this Fragment is currently added to its activity
     */
    public boolean viewsAreAvailable() {
        return isAdded();
    }

    /**
     * Returns true if this Fragment is not added to its activity
     *
     * @see #viewsAreAvailable()
     */
    public boolean viewsAreDestroyed() {
        return !isAdded();
    }

}
