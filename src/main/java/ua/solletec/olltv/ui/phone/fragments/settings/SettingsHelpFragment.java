/*
 * Fetches help content from the help service and shows it as a list, with two tabs for users who
 * are not authorized. onCreateView reads the authorization flag and any restored tab choice, shows
 * a progress bar and starts the asynchronous request. The response callback keeps the first two
 * children of the returned entity and builds the list. It then fills the list straight from the
 * first child, or builds two tabs whose selection swaps the adapter between the first and second
 * child. The active tab is kept as one boolean that survives state saving and restoring.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.HelpService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.settings.HelpEntity;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.itemdecoration.DividerItemDecoration;
import ua.solletec.olltv.ui.phone.adapters.settings.SettingsTextRecyclerAdapter;

public class SettingsHelpFragment extends CommonFragment {
    private static final String TAG = SettingsHelpFragment.class.getSimpleName();

    /**
     * Bundle key under which onSaveInstanceState writes mSecondTabSelected and onCreateView reads
     * it back.
     */
    private static final String TAB_SELECTION = "SettingsHelpFragment.TAB_SELECTION";

    @BindView(R.id.tabs)               TabLayout mTabs;
    @BindView(R.id.list)               RecyclerView mList;
    @BindView(R.id.cardProgress)       ProgressBar mCardProgress;

    /**
     * Children 0 and 1 of the help response; the second is assigned only on the unauthorized path,
     * which is the only path where loadTab reads it.
     */
    private HelpEntity mFirstHelpEntity;
    private HelpEntity mSecondHelpEntity;

    private SettingsTextRecyclerAdapter mAdapter;

    /**
     * Created in configureTabs; loadTab compares a tab against these by reference to decide which
     * child's entries to show.
     */
    private TabLayout.Tab mFirstTab;
    private TabLayout.Tab mSecondTab;

    private TabLayout.Tab mSelectedTab = mFirstTab;
    /**
     * True while the second tab is showing; written by loadTab, saved in onSaveInstanceState and
     * read by configureTabs to choose the starting tab after recreation.
     */
    private boolean mSecondTabSelected;

    /**
     * Read once per view creation; the response callback uses it to decide whether tabs are built
     * at all.
     */
    private boolean mIsAuthorized;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_settings_help_phone, container, false);
        unbinder = ButterKnife.bind(this, view);
        mIsAuthorized = ApiParamsHolder.getHolder().getAuthorizationStatus();
        // Only a recreated fragment has saved state; on a fresh start the flag stays false, so the
        // first tab is chosen.
        if (savedInstanceState != null) {
            mSecondTabSelected = savedInstanceState.getBoolean(TAB_SELECTION, false);
        }
        setNativeActionBarTitle(R.string.help,true);
        // The progress bar stays visible until one of the callbacks hides it.
        mCardProgress.setVisibility(View.VISIBLE);
        loadHelpData();
        return view;
    }


    private void loadHelpData() {
        final HelpService helpService = ServiceGenerator.createService(HelpService.class);
        helpService.getHelp().enqueue(new Callback<HelpEntity>() {
            @Override
            public void onResponse(Call<HelpEntity> call, Response<HelpEntity> response) {
                // The response can arrive after the view is torn down, when the bound fields no
                // longer point at live views, so the callback stops here.
                if (viewsAreDestroyed()) {
                    Log.d(TAG, "Detached from activity, break");
                    return;
                }
                HelpEntity helpEntity = response.body();
                // Both child 0 and child 1 must exist even on the authorized path, which uses only
                // child 0; otherwise the callback returns and leaves the views as they were.
                if (helpEntity == null || helpEntity.getChild(0) == null || helpEntity.getChild(1) == null) {
                    return;
                }

                mFirstHelpEntity = helpEntity.getChild(0);

                // Must run before mAdapter is used below or in loadTab, because configureList is
                // what creates the adapter.
                configureList();

                mCardProgress.setVisibility(View.GONE);

                // Authorized users see child 0 alone with no tabs; everyone else gets tabs over
                // children 0 and 1.
                if (mIsAuthorized) {
                    mAdapter.setEntities(mFirstHelpEntity.getChildren());
                    mAdapter.notifyDataSetChanged();
                } else {
                    mSecondHelpEntity = helpEntity.getChild(1);
                    configureTabs();
                }
            }

            @Override
            public void onFailure(Call<HelpEntity> call, Throwable t) {
                Log.e(TAG, "Can't load help data.", t);
                // The error is logged before this check, so a failure is recorded even when the
                // view is already gone.
                if (viewsAreDestroyed()) {
                    Log.d(TAG, "Detached from activity, break");
                    return;
                }
                mCardProgress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }


    /**
     * Creates a new adapter and attaches it to the list with a vertical layout manager and a
     * divider decoration; runs on every usable response.
     */
    private void configureList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mList.getContext(),
                LinearLayoutManager.VERTICAL, false);

        mAdapter = new SettingsTextRecyclerAdapter();

        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), 1);

        mList.setLayoutManager(layoutManager);
        mList.setAdapter(mAdapter);
        mList.setVisibility(View.VISIBLE);
        mList.addItemDecoration(itemDecoration);
    }

    /**
     * When select() is called on a tab that is already selected, TabLayout calls onTabReselected,
     * which only logs, so the explicit loadTab calls make sure the chosen tab's entries are
     * loaded. For the second tab, both the listener and the explicit call load it.
     */
    private void configureTabs() {
        mTabs.setVisibility(View.VISIBLE);
        mFirstTab = mTabs.newTab().setText(R.string.help_title_with_partners);
        mSecondTab = mTabs.newTab().setText(R.string.settings_tariffs_tab_no_contract);
        mTabs.addTab(mFirstTab);
        mTabs.addTab(mSecondTab);
        mTabs.setTabGravity(TabLayout.GRAVITY_FILL);
        // Selecting a tab reloads the list from the matching child; unselecting and reselecting
        // only write to the log.
        TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                Log.i(TAG, tab.getText() + " Selected");
                loadTab(tab);
                mSelectedTab = tab;
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
                Log.i(TAG, tab + " Unselected");
            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
                Log.i(TAG, tab + " Reselected");
            }
        };
        mTabs.setOnTabSelectedListener(listener);
        if (mSecondTabSelected) {
            mSecondTab.select();
            loadTab(mSecondTab);
        } else {
            mFirstTab.select();
            loadTab(mFirstTab);
        }
    }

    /**
     * Switches the adapter between the two children by tab identity and records which one is
     * active; any other tab leaves everything unchanged. Example: choosing mSecondTab sets the
     * flag to true, so after a rotation configureTabs selects the second tab again.
     */
    private void loadTab(TabLayout.Tab tab) {
        if (tab == mFirstTab) {
            mSecondTabSelected = false;
            mAdapter.setEntities(mFirstHelpEntity.getChildren());
            mAdapter.notifyDataSetChanged();
        } else if (tab == mSecondTab) {
            mSecondTabSelected = true;
            mAdapter.setEntities(mSecondHelpEntity.getChildren());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the boolean is saved, not the loaded entities, so a recreated fragment requests the
        // help data again.
        outState.putBoolean(TAB_SELECTION, mSecondTabSelected);
    }

}
