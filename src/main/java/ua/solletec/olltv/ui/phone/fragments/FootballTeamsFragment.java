/*
 * Lists football teams on a phone screen, filters them as the user types, opens a team's matches
 * on tap and offers favourite actions on long press. onAttach takes the host activity as four
 * callback interfaces, and onCreate reads the teams from the FOOTBALL_TEAMS argument. onCreateView
 * builds the list and search, sets up navigation and fetches the favourite team ids. One set of
 * favourite ids is shared with the adapter and the long-click listener; the network reply and
 * favourite change events update it, then push it to both and redraw the list.
 */
package ua.solletec.olltv.ui.phone.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.FavouritesService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.FootballMenu;
import ua.solletec.olltv.entities.football.FootballTeamsList;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.fragments.football.FootballMatchesFragment;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.phone.activity.ContentActivityPhone;
import ua.solletec.olltv.ui.phone.activity.NewFootballActivityPhone;
import ua.solletec.olltv.ui.phone.adapters.FootballTeamsAdapter;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.GenresNavigationHolder;
import ua.solletec.olltv.utils.FloatingButtonsManager;

public class FootballTeamsFragment extends PhoneFragment implements GenresNavigationHolder, FloatingButtonsContainer {

    public static final String TAG = "FootballTeamsFragment";

    /**
     * Argument key under which callers pass the serialized FootballMenu whose submenus are the
     * teams.
     */
    public static final String FOOTBALL_TEAMS = TAG + ".FOOTBALL_TEAMS";
    @BindView(R.id.root) View root;
    @BindView(R.id.filter) EditText mFilter;
    @BindView(R.id.list) ListView mList;
    @BindView(R.id.clear_button) ImageView mClearButton;
    @BindView(R.id.divider) View mDivider;
    @BindView(R.id.video_library_genres_top)
    View mGenresTop;
    @BindView(R.id.genre_name)
    TextView mGenreName;

    private ContentActivityPhone mTopNavItemsHolder;
    private CommonFragment.NavigationArrowHolder mArrowHolder;
    private CommonFragment.SearchBehaviorConfigurator mSearchBehaviorConfigurator;
    private FootballMatchesFragment.FootballManager mFootballManager;

    private FavouritesService mFavouritesService;
    private FootballTeamsAdapter mAdapter;
    private FloatingButtonsManager mFloatingButtonsManager;
    private FloatingButtonsLongClickListener floatingButtonsLongClickListener;
    private Unbinder unbinder;

    private List<FootballMenu> mFootballTeams;
    /**
     * Created with the fragment, so the adapter and listener can receive it before the favourites
     * request answers.
     */
    private Set<String> mFootballFavouritesTeams = new HashSet<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FootballMenu footballMatches = (FootballMenu) getSerializableParam(FOOTBALL_TEAMS);
        // A missing argument leaves an empty list, which later hides the filter and leaves the
        // clear button unset.
        mFootballTeams = footballMatches == null ? new ArrayList<FootballMenu>() : footballMatches.getSubMenuList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.layout_football_teams, container, false);
        unbinder = ButterKnife.bind(this, convertView);

        // configureList must run first, because the search watcher and the favourites callback
        // both use mAdapter and the long-click listener it creates.
        configureList();
        configureSearch();
        configureClearButton();

        Bundle bundle = getArguments();
        // These calls use the activity references from onAttach, and getArguments() must not be
        // null here, since genre.title is read from it without a check.
        if (!AppFactory.getFeatureManager().isNewUINeeded()) mTopNavItemsHolder.showTabs();
        setGenresVisible();
        setGenresTitle(bundle.getString("genre.title"));
        setGenresClickListener(mTopNavItemsHolder.getOnGenresClickListener());
        mSearchBehaviorConfigurator.setIsShowingContent(false);
        mSearchBehaviorConfigurator.setIsShowingToolbarLogo(true);
        mSearchBehaviorConfigurator.setCustomTitle(null);
        mArrowHolder.updateToggleToHamburger();
        mSearchBehaviorConfigurator.configureActionBar();

        mFavouritesService = ServiceGenerator.createService(FavouritesService.class);

        // The request is asynchronous and the view is returned before the reply, so favourite
        // marks appear only once onResponse refreshes the adapter.
        mFavouritesService.getFavoriteTeams().enqueue(new Callback<FootballTeamsList>() {
            @Override
            public void onResponse(Call<FootballTeamsList> call, Response<FootballTeamsList> response) {
                FootballTeamsList body = response.body();

                // A null body, as Retrofit gives for an error status, leaves the favourites set as
                // it was.
                if (body != null) {
                    Log.d(TAG, "fav teams = " + body.getTeamIds());

                    // Adding to the shared set keeps any ids already added by change events; the
                    // set ignores duplicates.
                    mFootballFavouritesTeams.addAll(body.getTeamIds());
                    
                    floatingButtonsLongClickListener.setFootballFavTeams(mFootballFavouritesTeams);
                    mAdapter.setFootballFavouritesTeams(mFootballFavouritesTeams);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<FootballTeamsList> call, Throwable t) {
                // On failure the list stays without favourite marks and nothing is retried.
                Log.e(TAG, "Could not load favourites teams = " + t);
            }
        });
        return convertView;
    }

    @Override
    public void onDestroyView() {
        // Hides the soft keyboard the filter field may have opened before the view goes away; this
        // needs the focused view's window token.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.onDestroyView();
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    private void configureClearButton(){
        // With no teams, the clear button gets neither its image nor its click handler.
        if (mFootballTeams.isEmpty()) return;

        PicassoHelper.INSTANCE.load(R.drawable.close_button)
                .into(mClearButton);
        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher below, which filters the adapter with the
                // empty string.
                mFilter.setText("");
            }
        });
    }

    private void configureSearch() {
        // The watcher is attached even when the list is empty, but the hidden field cannot be
        // typed into.
        if (mFootballTeams.isEmpty()) {
            mFilter.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
        }
        mFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke passes the whole current text to the adapter's Filter.
                mAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void configureList() {
        mAdapter = new FootballTeamsAdapter(mFootballTeams, mFootballFavouritesTeams);
        // The floating buttons manager is created on the root view before the long-click listener,
        // which gets it through getFloatingButtonsManager().
        mFloatingButtonsManager = new FloatingButtonsManager(getActivity(), root);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions refer to the filtered list on screen, so the team is read from
                // getFilteredMenus() rather than from mFootballTeams.
                FootballMenu menuItems = mAdapter.getFilteredMenus().get(position);
                mFootballManager.loadMatchesFragment(menuItems, true, true, false, "team", 0);
            }
        });
        floatingButtonsLongClickListener = new FloatingButtonsLongClickListener(mAdapter, false,
                false, true, getFloatingButtonsManager());
        floatingButtonsLongClickListener.setContentType(ContentType.FootballTeam);
        // The listener gets the favourites set now and again after each change, so its favourites
        // follow the fragment's.
        floatingButtonsLongClickListener.setFootballFavTeams(mFootballFavouritesTeams);
        mList.setOnItemLongClickListener(floatingButtonsLongClickListener);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Each cast throws ClassCastException unless the host activity implements all four types.
        mTopNavItemsHolder = (ContentActivityPhone) activity;
        mSearchBehaviorConfigurator = (CommonFragment.SearchBehaviorConfigurator) activity;
        mFootballManager = (FootballMatchesFragment.FootballManager) activity;
        mArrowHolder = (CommonFragment.NavigationArrowHolder) activity;
    }

    @Override
    public void setGenresTitle(String title) {
        mGenreName.setText(title);
    }

    @Override
    public void setGenresClickListener(View.OnClickListener clickListener) {
        mGenresTop.setOnClickListener(clickListener);
    }

    @Override
    public void setGenresVisible() {
        mGenresTop.setVisibility(View.VISIBLE);
    }

    @Override
    public FloatingButtonsManager getFloatingButtonsManager() {
        return mFloatingButtonsManager;
    }

    @Subscribe
    public void onFavouriteStatusChanged(FavouriteStatusChangeEvent event) {
        Log.d(TAG, "onFavouriteStatusChanged() called with: " + "event = [" + event + "]");

        // Only ids of teams in this fragment's list are added or removed; events for other ids
        // leave the set unchanged.
        for (FootballMenu teamMenu : mFootballTeams) {
            if (event.getId().equals(teamMenu.getParams().getId())) {
                if (event.isFavourite()) {
                    mFootballFavouritesTeams.add(event.getId());
                } else {
                    mFootballFavouritesTeams.remove(event.getId());
                }
            }
        }

        // If the view has not been set up yet, these are null and only the set is updated.
        if (floatingButtonsLongClickListener != null) {
            floatingButtonsLongClickListener.setFootballFavTeams(mFootballFavouritesTeams);
        }

        if (mAdapter != null) {
            mAdapter.setFootballFavouritesTeams(mFootballFavouritesTeams);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment with the new football activity each time it returns to the
        // foreground.
        if (getActivity() instanceof NewFootballActivityPhone) {
            ((NewFootballActivityPhone) getActivity()).setFragment(FootballTeamsFragment.this);
        }
    }
}
