/*
 * Shows football tournaments in a list and asks the host activity to open the matches of a tapped
 * one. onAttach casts the host activity to four roles: arrow holder, football manager, search
 * configurator and FootballActivityPhone. onCreateView then loads the tournaments, resets the
 * toolbar and genres, and fills the adapter. On resume it may turn paging back on in the
 * activity's view pager.
 */
package ua.solletec.olltv.ui.common.fragments.football;

import android.app.Activity;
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

import ua.solletec.olltv.entities.FootballMenu;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.common.adapters.TournamentsAdapter;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.phone.activity.FootballActivityPhone;

@Deprecated
public class FootballTournamentsFragment extends CommonFragment {

    private static final String TAG = "FootballTournamentsFrag";
    public static final String TOURNAMENTS = "FootballTournamentsFragment.TOURNAMENTS";
    @BindView(android.R.id.list)
    ListView mList;
    private FootballMatchesFragment.FootballManager mFootballManager;
    private NavigationArrowHolder mArrowHolder;
    private TournamentsAdapter mAdapter;
    private ArrayList<FootballMenu> mTournamentsList;
    private Unbinder unbinder;
    private SearchBehaviorConfigurator mSearchBehaviorConfigurator;
    private FootballActivityPhone mTopNavItemsHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(TAG, "onAttach: ");
        // Each cast throws ClassCastException if the activity lacks that type, so only an activity
        // that implements all four can host this fragment.
        this.mArrowHolder = (NavigationArrowHolder) activity;
        mFootballManager = (FootballMatchesFragment.FootballManager) activity;
        mSearchBehaviorConfigurator = (SearchBehaviorConfigurator) activity;
        mTopNavItemsHolder = (FootballActivityPhone )activity;
    }

    private void loadTournaments() {
        // A list passed in the arguments under TOURNAMENTS takes precedence. The activity's list
        // is used only when that lookup yields null.
        mTournamentsList = (ArrayList<FootballMenu>) getSerializableParam(TOURNAMENTS);

        if (mTournamentsList == null) {
            mTournamentsList = ((FootballActivityPhone) getActivity()).getTournamentsList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The platform list_content layout supplies the ListView with id android.R.id.list that
        // binding assigns to mList.
        View root = inflater.inflate(android.R.layout.list_content, container, false);
        unbinder = ButterKnife.bind(this, root);

        // This must run before configureList, which adds mTournamentsList to the adapter and
        // indexes it on clicks.
        loadTournaments();
        mArrowHolder.updateToggleToHamburger();
        mSearchBehaviorConfigurator.setIsShowingContent(false);
        mSearchBehaviorConfigurator.setCustomTitle(null);
        mSearchBehaviorConfigurator.configureActionBar();
        mTopNavItemsHolder.resetGenres();
        configureList();
        return root;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    private void configureList() {
        mAdapter = new TournamentsAdapter(getActivity());
        mList.setAdapter(mAdapter);
        // A null divider removes the lines between rows.
        mList.setDivider(null);
        mAdapter.addAll(mTournamentsList);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag tells the activity to update its genre title when the next fragment
                // opens.
                if (getActivity() instanceof FootballActivityPhone) {
                    ((FootballActivityPhone) getActivity()).isGenreTitleNeedToChange = true;
                }
                // Position indexes the same list that was added to the adapter, so a tapped row
                // maps to its tournament.
                mFootballManager.loadMatchesFragment(mTournamentsList.get(position), true, true, true, "tournament",1);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is an unchecked cast, so resuming under another activity type throws.
        FootballActivityPhone activity = (FootballActivityPhone) getActivity();
        // Paging is enabled only off the first tab and when the feature manager requires the new
        // UI. Otherwise paging is left unchanged.
        if (!activity.isFirstTab() && AppFactory.getFeatureManager().isNewUINeeded()) {
            activity.getViewPager().setPagingEnabled(true);
        }
    }

}
