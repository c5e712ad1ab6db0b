/*
 * Shows a single-choice list of languages and checks the row that matches the stored language
 * code. Picking a different row clears the data and image caches, stores the new code in
 * ApiParamsHolder and in SharedPreferences, and marks the language as changed. It then starts the
 * main screen in a fresh task and opens SettingsActivity on top of it with LANGUAGE_RELOAD set.
 * Clicking the row that is already checked does nothing.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.cache.CacheController;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.common.adapters.SelectableListAdapter;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.listeners.SelectableListListener;
import ua.solletec.olltv.ui.phone.activity.HomeScreenActivityPhone;
import ua.solletec.olltv.ui.phone.activity.SettingsActivity;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.phone.adapters.settings.LanguagePhoneAdapter;

public class LanguageSettingsPhoneFragment extends CommonFragment {

    /**
     * These indexes must follow the order of R.array.languages_items; the code maps 0 to "ru", 1
     * to "uk" and 2 to "en".
     */
    private static final int RUSSIAN_POSITION = 0;
    private static final int UKRAINIAN_POSITION = 1;
    private static final int ENGLISH_POSITION = 2;
    private static final String TAG = "LanguageSettingsPhoneFragment";
    @BindView(R.id.lvLanguage)
    ListView lvLanguage;
    private ApiParamsHolder mParamsHolder;
    private Unbinder unbinder;

    /**
     * -1 means no row is checked, for example when the stored code is none of the three, and then
     * any click goes ahead.
     */
    private int mCheckedPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_language_settings_phone, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // Must be set before configureLanguagesList, which reads the current code from it.
        mParamsHolder = ApiParamsHolder.getHolder();

        configureLanguagesList();

        setNativeActionBarTitle(R.string.language_fragment_title, false);

        return rootView;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    private void configureLanguagesList() {
        // Copied into a List because LanguagePhoneAdapter takes a List.
        String languagesArray[] = getResources().getStringArray(R.array.languages_items);
        List<String> languageItems = new ArrayList<>();

        for (int i = 0; i < languagesArray.length; i++) {
            languageItems.add(languagesArray[i]);
        }

        LanguagePhoneAdapter adapter = new LanguagePhoneAdapter(languageItems);
        lvLanguage.setAdapter(adapter);
        lvLanguage.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvLanguage.setOnItemClickListener(new SettingsClickListener(adapter));

        // A switch on a String throws if the code is null; for "uk", row 1 is checked and
        // remembered.
        switch (mParamsHolder.getLanguageCode()) {
            case "ru":
                lvLanguage.setItemChecked(RUSSIAN_POSITION, true);
                mCheckedPosition = RUSSIAN_POSITION;
                break;
            case "uk":
                lvLanguage.setItemChecked(UKRAINIAN_POSITION, true);
                mCheckedPosition = UKRAINIAN_POSITION;
                break;
            case "en":
                lvLanguage.setItemChecked(ENGLISH_POSITION, true);
                mCheckedPosition = ENGLISH_POSITION;
                break;
        }
    }

    private class SettingsClickListener extends SelectableListListener {

        SettingsClickListener(SelectableListAdapter adapter) {
            super(adapter);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.i(TAG, "position="+position);
            // Returning here skips the cache clearing and the activity restart when the language
            // does not change.
            if (position == mCheckedPosition) {
                Log.i(TAG, "Position is already checked. Do nothing.");
                return;
            }
            super.onItemClick(parent, view, position, id);

            // Cached data and images were loaded for the old language, so they are dropped before
            // the new code takes effect.
            CacheController.getInstance().clearCache();
            PicassoHelper.INSTANCE.clearCache();
            // Updated before the restart, so a repeated tap on the same row is ignored.
            mCheckedPosition = position;
            lvLanguage.setItemChecked(position, true);

            switch (position) {
                case RUSSIAN_POSITION:
                    mParamsHolder.setLanguageCode("ru");
                    break;
                case UKRAINIAN_POSITION:
                    mParamsHolder.setLanguageCode("uk");
                    break;
                case ENGLISH_POSITION:
                    mParamsHolder.setLanguageCode("en");
                    break;
            }

            mParamsHolder.setLanguageChanged(true);

            // Read from the holder after the setter, so tapping row 2 stores "en"; the value
            // survives the restart that follows.
            SharedPreferences mPrefs = getActivity().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putString("OLLTV.Language", ApiParamsHolder.getHolder().getLanguageCode());
            editor.putBoolean("IS_LANG_CHANGED", true);
            editor.apply();

            // The listener can fire after the fragment is detached, when there is no activity to
            // start from.
            if (getActivity() != null) {
                Intent source;
                if (AppFactory.getFeatureManager().isHomeScreenPhoneEnabled()) {
                    source = new Intent(getActivity(), HomeScreenActivityPhone.class);
                } else {
                    source = new Intent(getActivity(), TVActivityPhone.class);
                }
                source.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // NEW_TASK together with CLEAR_TASK removes the existing activities, so the main
                // screen starts fresh in the new language.
                source.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(source);

                // Started after the main screen, so it sits on top and the user returns to
                // settings; the extra tells it the reload came from a language change.
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("LANGUAGE_RELOAD", true);
                startActivity(intent);
            }
        }
    }
}
