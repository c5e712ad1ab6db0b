/*
 * Shows a collection list as a two-column grid inside the videolibrary screen. The list and title
 * come from the arguments written by newInstance and are read back in onCreate. onCreateView
 * builds the grid and wires its listeners. A tap runs a parental-control check and, once access is
 * granted, swaps in the content screen for that collection. The grid scroll state is saved in
 * onPause into a plain field and restored the next time the view is built, so it lasts while this
 * instance lives but is not kept in the saved-instance Bundle.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.io.Serializable;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.ui.common.activity.ActionBarActivity;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.phone.activity.ContentActivityPhone;
import ua.solletec.olltv.ui.phone.activity.HomeScreenActivityPhone;
import ua.solletec.olltv.ui.phone.activity.NewVlActivityPhone2;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.adapter.CollectionGridAdapter;
import ua.solletec.olltv.utils.FloatingButtonsManager;
import ua.solletec.olltv.utils.SocialButtonsController;

public class NewVLCollectionFragment extends CommonFragment implements FloatingButtonsContainer {

    private static final String TAG = NewVLCollectionFragment.class.getSimpleName();
    /**
     * Passed to CollectionGridAdapter as its column count.
     */
    private static final int NUM_OF_COLUMNS = 2;

    /**
     * Keys are prefixed with the class simple name, so they stay apart from other fragments'
     * argument keys.
     */
    private static final String ARG_TITLE = TAG + ".title";
    private static final String ARG_LIST = TAG + ".list";
    private List<ChannelVideoItemEntity> all;
    private String title;
    private Parcelable state;
    private FloatingButtonsManager floatingButtonsManager;
    private ActionBarActivity activity;

    private Unbinder unbinder;
    private CommonFragment.NavigationArrowHolder mArrowHolder;
    private CommonFragment.SearchBehaviorConfigurator mSearchBehaviorConfigurator;

    @BindView(R.id.llSeparatorTop) LinearLayout llSeparatorTop;
    @BindView(R.id.genres_selector) RelativeLayout rlGenresSelector;
    @BindView(R.id.root_view) RelativeLayout rlRoot;
    @BindView(R.id.genre_name) TextView tvGenreName;
    @BindView(R.id.collections_grid) GridView gridView;

    public NewVLCollectionFragment() {
        // Required empty public constructor
    }

    public static NewVLCollectionFragment newInstance(List<ChannelVideoItemEntity> all, String title) {
        NewVLCollectionFragment fragment = new NewVLCollectionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        // The cast needs a Serializable list implementation such as ArrayList, or it throws
        // ClassCastException here.
        args.putSerializable(ARG_LIST, (Serializable) all);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host is not an ActionBarActivity, activity stays null and the later null
            // checks skip all toolbar work.
            activity = (ActionBarActivity) context;
        }catch(ClassCastException e){

        }
        // The host must implement both interfaces, or these casts throw ClassCastException during
        // attach.
        mArrowHolder = (CommonFragment.NavigationArrowHolder) context;
        mSearchBehaviorConfigurator = (CommonFragment.SearchBehaviorConfigurator) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only when the fragment was built without newInstance, leaving all
        // and title null.
        if (getArguments() != null) {
            title = getArguments().getString(ARG_TITLE);
            all = (List<ChannelVideoItemEntity>) getArguments().getSerializable(ARG_LIST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_vlcollection, container, false);
        unbinder = ButterKnife.bind(this, view);

        if (activity != null) {
            // Registers this fragment as current with whichever of the two host types is attached.
            if(activity instanceof NewVlActivityPhone2) {
                ((NewVlActivityPhone2) activity).setCurrentFragment(NewVLCollectionFragment.this);
            }
            if(activity instanceof HomeScreenActivityPhone) {
                ((HomeScreenActivityPhone) activity).setCurrentFragment(NewVLCollectionFragment.this);
            }
        }

        llSeparatorTop.setVisibility(View.GONE);

        CollectionGridAdapter adapter = new CollectionGridAdapter(all, getContext(), NUM_OF_COLUMNS);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Opens a collection only after the parental check calls accessIsProvided; if
                // access is refused, nothing happens.
                SocialButtonsController.checkIfUnderParentalControl(adapter.getCollections().get(position),
                        activity, new ParentalAccessCallback() {
                            @Override
                            public void accessIsProvided() {
                                // Replaces the root_view container and adds the change to the back
                                // stack, so Back returns to this grid.
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.root_view, NewVLCollectionContentFragment.newInstance(
                                                adapter.getCollections().get(position).getId(),
                                                adapter.getCollections().get(position).getTitle()))
                                        .addToBackStack(NewVLCollectionContentFragment.class.getSimpleName())
                                        .commit();
                            }
                        });
            }
        });

        // Cleared so the getFloatingButtonsManager call below builds a new manager bound to this
        // view's rlRoot and not a previous view's.
        floatingButtonsManager = null;
        // The long-press listener shares the grid adapter and the current authorization status,
        // and treats items as ContentType.Movie.
        FloatingButtonsLongClickListener listener = new FloatingButtonsLongClickListener(adapter,
                false,
                ApiParamsHolder.getHolder().getAuthorizationStatus(),
                false, ContentType.Movie, getFloatingButtonsManager());

        gridView.setOnItemLongClickListener(listener);


        // Restores the scroll position saved by onPause when the view is rebuilt, for example
        // after returning from the back stack.
        if (state != null && gridView != null) {
            gridView.onRestoreInstanceState(state);
        }
        // Since activity is typed ActionBarActivity, the second branch covers any non-null host
        // that is not a ContentActivityPhone; this notifies the host's back-stack listener so the
        // action bar refreshes.
        if (activity instanceof ContentActivityPhone) {
            ((ContentActivityPhone) activity).getListener().onBackStackChanged();
        } else if (activity instanceof ActionBarActivity) {
            activity.getListenerActionBarActivity().onBackStackChanged();
        }
        return view;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (activity != null) {
            activity.setCustomTitle(title);
            activity.showBackToolbarWithSearch(title, true);
        }
    }

    @Override
    public void onResume() {

        // This flag is set before the search check, so it is set even while search is showing.
        if (activity != null) {
            activity.setIsShowingContent(true);
        }

        // While search is showing, the toolbar, arrow and title stay as they are.
        if (mSearchBehaviorConfigurator != null && mArrowHolder != null && activity != null
                && !OllTvApplication.isSearchShowing) {
            mSearchBehaviorConfigurator.setIsShowingContent(true);
            mSearchBehaviorConfigurator.setIsShowingToolbarLogo(false);
            mArrowHolder.updateToggleToArrow();

            activity.setCustomTitle(title);
            activity.showBackToolbarWithSearch(title, true);
            if (activity instanceof ContentActivityPhone) {
                ((ContentActivityPhone) activity).getListener().onBackStackChanged();
            } else if (activity instanceof ActionBarActivity) {
                activity.getListenerActionBarActivity().onBackStackChanged();
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (activity != null) {
            activity.setIsShowingContent(true);
            if (activity instanceof ContentActivityPhone) {
                ((ContentActivityPhone) activity).getListener().onBackStackChanged();
            } else if (activity instanceof ActionBarActivity) {
                activity.getListenerActionBarActivity().onBackStackChanged();
            }
            activity.setIsShowingContent(true);
        }
        // The view is still bound here, so gridView is non-null; the state is reused in
        // onCreateView.
        state = gridView.onSaveInstanceState();
        super.onPause();
    }


    @Override
    public FloatingButtonsManager getFloatingButtonsManager() {
        // Created on first use after each view is built and then reused. It keeps the activity
        // and rlRoot that existed at that first call.
        if (floatingButtonsManager == null) {
            floatingButtonsManager = new FloatingButtonsManager(activity, rlRoot, new PlayerLauncher());
        }
        return floatingButtonsManager;
    }
}
