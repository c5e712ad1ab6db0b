/*
 * Shows football tournaments as a two-column grid and opens the matches of a tapped one through
 * the host activity. The host must implement the navigation, football-manager and search
 * interfaces and be a NewFootballActivityPhone. onCreateView reads the deep-navigation flag,
 * genres-menu flag, football menu, genre title and saved position from the arguments. It then sets
 * up the genres header and toolbar, loads the tournaments and builds the grid. Genre position is
 * shared over BusWrapper: a click posts 0, and each resume posts the saved position.
 */
package ua.solletec.olltv.ui.common.fragments.football;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.FootballMenu;
import ua.solletec.olltv.event.SetGenreItemEvent;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.adapters.NewTournamentsAdapter;
import ua.solletec.olltv.ui.common.adapters.OnClickListener;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.phone.activity.NewFootballActivityPhone;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.GenresNavigationHolder;

public class OllFootballTournamentsFragment extends CommonFragment implements GenresNavigationHolder
{

    private static final String TAG = "OllFootballTrnmtsFrag";
    public static final String TOURNAMENTS = "OllFootballTournamentsFragment.TOURNAMENTS";
    @BindView(android.R.id.list)
    RecyclerView recyclerView;
    @BindView(R.id.no_fav_root)
    RelativeLayout noFavRoot;
    @BindView(R.id.video_library_genres_top)
    View mGenresTop;
    @BindView(R.id.genre_name)
    TextView mGenreName;
    /**
     * The menu comes from the arguments. Its sub-menu list, when present, feeds the activity's
     * genres menu.
     */
    protected FootballMenu mFootballMenu;

    private FootballMatchesFragment.FootballManager mFootballManager;
    private NavigationArrowHolder mArrowHolder;
    private NewTournamentsAdapter mAdapter;
    private ArrayList<FootballMenu> mTournamentsList;
    private Unbinder unbinder;
    private SearchBehaviorConfigurator mSearchBehaviorConfigurator;
    private NewFootballActivityPhone mTopNavItemsHolder;
    /**
     * When true, the toolbar logo is hidden and the initial menu is not restored.
     */
    private boolean isDeepNav = false;
    /**
     * Holds the "current_position" argument, or -1 when absent, and is posted again on every
     * resume.
     */
    private int positionForRestore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(TAG, "onAttach: ");
        this.mArrowHolder = (NavigationArrowHolder) activity;
        mFootballManager = (FootballMatchesFragment.FootballManager) activity;
        mSearchBehaviorConfigurator = (SearchBehaviorConfigurator) activity;
        mTopNavItemsHolder = (NewFootballActivityPhone) activity;
    }

    private void loadTournaments() {
        mTournamentsList = (ArrayList<FootballMenu>) getSerializableParam(TOURNAMENTS);

        if (mTournamentsList == null) {
            mTournamentsList = ((NewFootballActivityPhone) getActivity()).getTournamentsList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root =  inflater.inflate(R.layout.fragment_football_tournaments, container, false);
        unbinder = ButterKnife.bind(this, root);

        isDeepNav = getBooleanParam("FootballMatchesFragment.DEEP_NAVIGATION");
        Boolean hasGenresMenu = getBooleanParam("FootballMatchesFragment.HAS_GENRES_MENU");
        mFootballMenu = (FootballMenu) getSerializableParam("FootballMatchesFragment.FOOTBALL_MENU");
        // A later call in this method sets the flag to false before configureActionBar runs, so
        // false is what the action bar is configured with.
        mSearchBehaviorConfigurator.setIsShowingContent(isDeepNav);
        mSearchBehaviorConfigurator.setIsShowingToolbarLogo(!isDeepNav);
        // The activity's genres menu is rebuilt only when the football menu and its sub-menu list
        // are both non-null. The header itself is shown whenever the flag is set.
        if (hasGenresMenu && mFootballMenu != null && mFootballMenu.getSubMenuList() != null) {
            mTopNavItemsHolder.configureGenresMenu(mFootballMenu.getSubMenuList());
        }
        if (hasGenresMenu) {
            setGenresVisible();
            setGenresClickListener(mTopNavItemsHolder.getOnGenresClickListener());
            setGenresTitle(getArguments().getString("genre.title"));
        }
        if (!isDeepNav) {
            // Only top-level entry, where isDeepNav is false, resets the manager to its initial
            // menu.
            mFootballManager.restoreInitialMenu();
        }
        // -1 marks that no position was passed.
        positionForRestore = getArguments().getInt("current_position", -1);
        // This must run before configureList, which hands mTournamentsList to the adapter.
        loadTournaments();
        mArrowHolder.updateToggleToHamburger();
        mSearchBehaviorConfigurator.setIsShowingContent(false);
        mSearchBehaviorConfigurator.setCustomTitle(null);
        mSearchBehaviorConfigurator.configureActionBar();
        configureList();
        return root;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    private void configureList() {

        // The adapter gets the same list the click handler indexes, so item positions map straight
        // to tournaments.
        mAdapter = new NewTournamentsAdapter(mTournamentsList);

        mAdapter.setOnItemClickListener(new OnClickListener() {
            @Override
            public void onItemClick(int position) {
                if (getActivity() instanceof NewFootballActivityPhone) {
                    ((NewFootballActivityPhone) getActivity()).isGenreTitleNeedToChange = true;
                }
                mFootballManager.loadMatchesFragment(mTournamentsList.get(position), true, true, true, "tournament",1);
                // After the matches fragment is requested, a SetGenreItemEvent with index 0 goes
                // out on the bus.
                BusWrapper.INSTANCE.post(new SetGenreItemEvent(0));
            }
        });

        // Two columns, laid out vertically and not reversed.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);
        // Fixed size lets RecyclerView skip relayout of itself when adapter contents change.
        // Turning off nested scrolling leaves scrolling to any scrolling parent.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning here posts the position from the arguments again, -1
        // if none was given.
        BusWrapper.INSTANCE.post(new SetGenreItemEvent(positionForRestore));
        // The failed cast is caught and logged, so a different host does not crash at this point.
        try {
            ((NewFootballActivityPhone) getActivity()).setIsDeepNav(false);
        } catch (ClassCastException e) {
            Log.e(TAG, "class can not be casted to NewFootballActivityPhone", e);
        }
    }

    @Override
    public void setGenresTitle(String title) {
        // Needs the bound view: before onCreateView or after unbind, mGenreName is null.
        mGenreName.setText(title);
    }

    @Override
    public void setGenresClickListener(View.OnClickListener listener) {
        // This acts on the bound header, so the same bound-view requirement holds as for the
        // title.
        mGenresTop.setOnClickListener(listener);
    }

    @Override
    public void setGenresVisible() {
        mGenresTop.setVisibility(View.VISIBLE);
    }
}
