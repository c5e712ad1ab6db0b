/*
 * Shows the system settings menu as a single-choice list built from the system_items string array,
 * with a language row at position 0 and a player row at position 1. A click either swaps the
 * matching pane into the right_fragment container (tablet layout) or posts a CreateFragmentEvent
 * on the bus so another component opens it (phone layout). The layout is told apart at runtime by
 * whether the optional mMidTextView was bound.
 */
package ua.solletec.olltv.ui.common.fragments.settings.system;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.model.SettingsMenuItems;
import ua.solletec.olltv.event.CreateFragmentEvent;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.tablet.adapters.settings.MenuSettingsListAdapter;

public class SystemSettingsFragment extends CommonFragment {

    private static final String TAG = "SystemSettingsFragment";
    /**
     * Tag given to both the language pane and the player pane placed in the right container,
     * despite its value.
     */
    public static final String SYSTEM_FRAGMENT_TAG = "LANGUAGE_FRAGMENT";

    /**
     * These positions must match the order of entries in the system_items array, since clicks are
     * dispatched by row index alone.
     */
    private static final int POSITION_LANGUAGE = 0;
    private static final int POSITION_PLAYER = 1;

    private MenuSettingsListAdapter mSettingsAdapter;

    /**
     * Pane currently shown in the right container, kept so it can be removed before the next one
     * is added; null until the first tablet click.
     */
    private @Nullable
    Fragment rightFragment;

    @Nullable
    @BindView(R.id.mid_fragment_text_view)
    TextView mMidTextView;

    @BindView(R.id.mid_fragment_list)
    ListView mMidListView;

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_settings_mid, container, false);
        // Binding must happen before any use of mMidListView below; the returned Unbinder is
        // handed out by getViewUnbinder.
        unbinder = ButterKnife.bind(this, view);

        String[] stringArray = getResources().getStringArray(R.array.system_items);
        List<SettingsMenuItems> data = new ArrayList<>();

        for (String item : stringArray) {
            data.add(new SettingsMenuItems(item));
        }

        mSettingsAdapter = new MenuSettingsListAdapter(getActivity(), data);
        mMidListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mMidListView.setAdapter(mSettingsAdapter);
        mMidListView.setOnItemClickListener(new SettingsClickListener());

        Log.i(TAG, "Fragment is created");

        // The text view only exists in the tablet layout
        if (mMidTextView != null) {
            mMidTextView.setText(R.string.system);
            // Invokes the click listener directly so the language pane is loaded on first display;
            // the row view is built only to satisfy the signature, as the listener reads just the
            // position.
            mMidListView.getOnItemClickListener().onItemClick(mMidListView, mSettingsAdapter.getView(POSITION_LANGUAGE, null, null), POSITION_LANGUAGE, 0);
            // Marks row 0 as checked so the highlighted row matches the pane just loaded.
            mMidListView.setItemChecked(POSITION_LANGUAGE, true);
            mSettingsAdapter.notifyDataSetChanged();
        } else {
            setNativeActionBarTitle(R.string.system, true);
        }

        return view;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    /**
     * mMidTextView is bound as optional, so it is null in the phone layout; mirrors the check in
     * onCreateView.
     */
    private boolean isTabletLayout() {
        return mMidTextView != null;
    }

    private class SettingsClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.i(TAG, "position = " + position);
            // Positions other than 0 and 1 fall through and do nothing.
            switch (position) {
                case POSITION_LANGUAGE:
                    if (isTabletLayout()) {
                        loadLanguagesFragment();
                    } else {
                        // Phone layout has no right container, so the bus event leaves opening the
                        // language screen to its subscriber.
                        BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_SYSTEM_LANG_FRAGMENT));
                    }
                    break;
                case POSITION_PLAYER:
                    if (isTabletLayout()) {
                        loadPlayerSettingsFragment();
                    } else {
                        BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_SYSTEM_PLAYER_FRAGMENT));
                    }
                    break;
            }
        }
    }

    private void loadLanguagesFragment() {
        loadFragment(new LanguagesSettingsFragment(), SYSTEM_FRAGMENT_TAG);
    }

    private void loadPlayerSettingsFragment() {
        loadFragment(new PlayerSettingsFragment(), SYSTEM_FRAGMENT_TAG);
    }

    private void loadFragment(@NonNull Fragment fragment, @NonNull String fragmentTag) {
        // Each call starts its own transaction and commits it immediately, so switching panes
        // twice in a row performs two separate swaps.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (rightFragment != null) {
            // Removes the tracked pane explicitly before replacing, so the previous pane is
            // detached even if it is not the one replace finds in the container.
            fragmentTransaction.remove(rightFragment);
        }
        this.rightFragment = fragment;
        fragmentTransaction.replace(R.id.right_fragment, fragment, fragmentTag)
                .commit();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mMidListView != null) {
            // Drops the checked state when the fragment stops; on tablet, the next onCreateView
            // checks row 0 again.
            mMidListView.clearChoices();
        }
    }
}
