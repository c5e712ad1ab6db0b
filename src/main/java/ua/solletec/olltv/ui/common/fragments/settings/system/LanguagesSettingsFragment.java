/*
 * Shows the language names from resources as a single-choice list and checks the entry whose code
 * matches the holder's current language. A click on another entry switches language. The switch
 * clears the data and image caches and stores the code in the holder and in preferences, together
 * with a changed flag. It then clears the task and starts the root screen, followed by the
 * settings screen marked for a language reload. Which root and settings screens are used depends
 * on the tablet or phone layout and, on phones, on the home-screen feature.
 */
package ua.solletec.olltv.ui.common.fragments.settings.system;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Arrays;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.cache.CacheController;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.listeners.SelectableListListener;
import ua.solletec.olltv.ui.phone.activity.HomeScreenActivityPhone;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.SettingsActivity;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;
import ua.solletec.olltv.ui.tablet.adapters.settings.LanguagesListAdapter;

/**
 * Language choice of the system settings. A new language clears the caches, is saved, and the task
 * restarts from the channel screen with the settings reopened on this pane.
 */
public class LanguagesSettingsFragment extends CommonFragment {

    /**
     * Codes in the order of R.array.languages_items.
     */
    private static final String[] CODES = {ApiParamsHolder.RUSSIAN_CODE, ApiParamsHolder.UKRAINIAN_CODE, ApiParamsHolder.ENGLISH_CODE};

    private ListView mList;
    private int mCheckedPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mList = new ListView(inflater.getContext());
        final LanguagesListAdapter adapter = new LanguagesListAdapter(
                new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.languages_items))));
        // indexOf gives -1 when the current code is not in CODES, so no row starts checked.
        mCheckedPosition = Arrays.asList(CODES).indexOf(ApiParamsHolder.getHolder().getLanguageCode());
        adapter.setCurrentElement(mCheckedPosition);
        mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mList.setAdapter(adapter);
        if (mCheckedPosition >= 0) {
            mList.setItemChecked(mCheckedPosition, true);
        }
        mList.setOnItemClickListener(new SelectableListListener(adapter) {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click on the checked row does nothing, and rows beyond CODES are ignored, so a
                // longer array of names cannot index past the codes.
                if (position == mCheckedPosition || position >= CODES.length) {
                    return;
                }
                // The base listener runs only after both guards pass.
                super.onItemClick(parent, view, position, id);
                // Stored before changeLanguage, so a second click on the new row is ignored while
                // the activities restart.
                mCheckedPosition = position;
                changeLanguage(CODES[position]);
            }
        });
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setNativeActionBarTitle(R.string.language_fragment_title, false);
        }
        return mList;
    }

    private void changeLanguage(String code) {
        CacheController.getInstance().clearCache();
        PicassoHelper.INSTANCE.clearCache();
        ApiParamsHolder holder = ApiParamsHolder.getHolder();
        holder.setLanguageCode(code);
        holder.setLanguageChanged(true);
        // apply writes in the background; the holder already carries the new code for this
        // process.
        getActivity().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE).edit()
                .putString("OLLTV.Language", code)
                .putBoolean("IS_LANG_CHANGED", true)
                .apply();
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        Class<?> root = isTablet ? TvChannelsActivity.class
                : AppFactory.getFeatureManager().isHomeScreenPhoneEnabled() ? HomeScreenActivityPhone.class : TVActivityPhone.class;
        Class<?> settings = isTablet ? SettingsActivity.class : ua.solletec.olltv.ui.phone.activity.SettingsActivity.class;
        // NEW_TASK with CLEAR_TASK finishes every activity of the task and makes this screen its
        // new base, so going back from the settings screen lands on it.
        startActivity(new Intent(getActivity(), root)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION));
        startActivity(new Intent(getActivity(), settings)
                .setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .putExtra(SettingsActivity.LANGUAGE_RELOAD, true));
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return null;
    }
}
