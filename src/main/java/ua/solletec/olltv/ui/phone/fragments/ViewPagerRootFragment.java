/*
 * Hosts one inner fragment in a frame of its own inflated layout and lets callers swap that
 * fragment. getInstance keeps the inner fragment, layout id and frame id in fields rather than
 * arguments. onSaveInstanceState writes the ids and the inner class name so onCreateView can
 * rebuild the inner fragment after recreation. Plain swaps go through the activity's support
 * manager captured in onAttach, while the back-stack swap uses getFragmentManager.
 * getInnerFragment searches the back stack when the stored fragment is missing or hidden.
 */
package ua.solletec.olltv.ui.phone.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ua.solletec.olltv.ui.phone.activity.VLActivityPhone;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary.VLPhoneGenresFragment;

public class ViewPagerRootFragment extends Fragment {

    private static final String FRAME_KEY = "frameId";
    private static final String LAYOUT_KEY = "layoutId";
    private static final String FRAGMENT_KEY = "className";

    private int mFrame;
    private int mLayout;
    private Fragment mFragment;

    private FragmentActivity mActivity;
    private FragmentManager mFragmentManager;

    private static final String TAG = "RootFragment";

    /**
     * These values are kept only in fields, so after recreation they come back solely through
     * onSaveInstanceState.
     */
    public static ViewPagerRootFragment getInstance(Fragment innerFragment, int layoutId, int frameId) {
        ViewPagerRootFragment rootFragment = new ViewPagerRootFragment();
        rootFragment.mFragment = innerFragment;
        rootFragment.mLayout = layoutId;
        rootFragment.mFrame = frameId;
        return rootFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (FragmentActivity) activity;
        mFragmentManager = mActivity.getSupportFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            mFrame = savedInstanceState.getInt(FRAME_KEY);
            mLayout = savedInstanceState.getInt(LAYOUT_KEY);
            // Recreate the inner fragment from its saved class name
            try {
                String className = savedInstanceState.getString(FRAGMENT_KEY);
                // If no class name was saved, forName throws; the catch below logs it, mFragment
                // stays null and no transaction is made.
                Class classObj = Class.forName(className);
                mFragment = (Fragment) classObj.getConstructor().newInstance();
                // A genres fragment is replaced by one built by the host activity, which must then
                // be a VLActivityPhone.
                if (mFragment instanceof VLPhoneGenresFragment) {
                    mFragment = ((VLActivityPhone) getActivity()).createGenresFragment();
                }
            } catch (Exception e) {
                Log.e(TAG, "onCreateView: ", e);
            }

        }

        View container1;
        container1 = inflater.inflate(mLayout, container, false);
        // commitAllowingStateLoss lets the replace run even after state was saved, at the cost
        // that the change may be lost on restore.
        if (mFragmentManager != null && mFragment != null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(mFrame, mFragment).commitAllowingStateLoss();
        }
        return container1;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(FRAME_KEY, mFrame);
        outState.putInt(LAYOUT_KEY, mLayout);
        // The class name is stored only when an inner fragment is set.
        if (mFragment != null) {
            outState.putString(FRAGMENT_KEY, mFragment.getClass().getName());
        }
    }

    @Override
    public View getView() {
        return super.getView();
    }

    /**
     * Before onAttach the manager is null, so only the field changes and the new fragment is
     * placed on the next onCreateView. This path adds no back-stack entry.
     */
    public void reloadFragment(Fragment fragment) {
        this.mFragment = fragment;
        if (mFragmentManager != null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(mFrame, mFragment).commitAllowingStateLoss();
            Log.d(TAG, mFragment.getClass().getName() + " : reloaded." + mFragment.getId());
        }
    }

    /**
     * The simple class name serves as both tag and back-stack name. If a fragment with that tag
     * already exists, nothing is added, but mFragment still points at the new instance.
     */
    public void reloadFragmentWithBackTrace(Fragment fragment) {
        this.mFragment = fragment;
        FragmentManager manager = getFragmentManager();
        String name = mFragment.getClass().getSimpleName();
        if (manager != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            if (transaction != null && manager.findFragmentByTag(name) == null) {
                Log.d(TAG, "reloadFragmentWithBackTrace: add " + name);
                transaction.replace(mFrame, mFragment, name)
                        .addToBackStack(name)
                        .commitAllowingStateLoss();
            } else
                Log.d(TAG, "reloadFragmentWithBackTrace: do NOT add " + name);
        }
    }

    public Fragment getInnerFragment() {
        // Scans from the top of the back stack down and takes the first visible fragment found by
        // the entry's name. If none is visible, the previous value is returned.
        if (mFragment == null || (!mFragment.isVisible() && mFragmentManager != null)) {
            for (int i = mFragmentManager.getBackStackEntryCount() - 1; i >= 0; i--) {
                String name = mFragmentManager.getBackStackEntryAt(i).getName();
                Fragment fragment = mFragmentManager.findFragmentByTag(name);
                if (fragment != null && fragment.isVisible()) {
                    mFragment = fragment;
                    break;
                }
            }
        }
        return mFragment;
    }
}
