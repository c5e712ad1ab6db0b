/*
 * Base for phone video-library grid screens: it inflates the shared layout, binds its views,
 * creates a PlayerLauncher and a FloatingButtonsManager over the content root, and asks the host
 * to show its progress bar. The host activity must implement RootHolder. It is captured in
 * onAttach, before onCreateView runs, so subclasses can drive progress and tab state through
 * mRootHolder. Subclasses fill the grid through swapData and adjust views in updateVisibility. The
 * genre header is exposed through the GenresNavigationHolder setters.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.phone.fragments.PhoneFragment;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.GenresNavigationHolder;
import ua.solletec.olltv.utils.FloatingButtonsManager;

public abstract class VLPhoneFragment extends PhoneFragment implements FloatingButtonsContainer, GenresNavigationHolder {

    protected PlayerLauncher mPlayerLauncher;
    protected FloatingButtonsManager mFloatingButtonsManager;

    @BindView(R.id.star_at_genres_top)
    protected View starForFavorites;

    @BindView(R.id.content_root)
    protected RelativeLayout mRelativeRoot;

    @BindView(R.id.video_library_grid)
    protected GridView mVideoLibraryGrid;

    @BindView(R.id.upsell_layout)
    protected RelativeLayout mUpsellLayout;

    @BindView(R.id.no_fav_root)
    protected RelativeLayout mNoFavRoot;

    protected NetworkManager mNetworkManager;
    /**
     * Current list of videos behind the grid; the subclass decides how it is filled and replaced.
     */
    protected ArrayList<ChannelVideoItemEntity> mVideos;
    protected RootHolder mRootHolder;
    protected TextView mGenreName;
    public static final String sTitle = "TITLE";
    /**
     * Looked up with findViewById rather than through the binder, so unbind does not clear it.
     */
    View mGenresTop;

    private Unbinder unbinder;

    @Override
    public FloatingButtonsManager getFloatingButtonsManager() {
        return mFloatingButtonsManager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_video_library_phone, container, false);
        // Binding must come before the lines below, because mRelativeRoot, passed to
        // FloatingButtonsManager, is set here; the Unbinder is kept for getViewUnbinder.
        unbinder = ButterKnife.bind(this, rootView);
        mGenresTop = rootView.findViewById(R.id.video_library_genres_top);
        mGenreName = (TextView) rootView.findViewById(R.id.genre_name);
        mPlayerLauncher = new PlayerLauncher();
        mFloatingButtonsManager = new FloatingButtonsManager(getActivity(), mRelativeRoot, mPlayerLauncher);

        // Normally onAttach has already set mRootHolder; the check only covers a fragment created
        // without it.
        if (mRootHolder != null)
            mRootHolder.showProgressBar();

        return rootView;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement RootHolder.
        mRootHolder = (RootHolder) activity;
    }


    @Override
    protected String getStringParam(String s) {
        // Null is returned both when the fragment has no arguments and when the key is absent.
        Bundle extras = getArguments();
        String param = null;
        if (extras != null) {
            param = extras.getString(s);
        }
        return param;
    }

    protected abstract void updateVisibility();

    protected abstract void swapData();

    @Override
    public void setGenresTitle(String title) {
        // mGenreName and mGenresTop are assigned in onCreateView, so these header setters work
        // only after the view has been created.
        mGenreName.setText(title);
    }

    @Override
    public void setGenresClickListener(View.OnClickListener listener) {
        mGenresTop.setOnClickListener(listener);
    }

    @Override
    public void setGenresVisible() {
        mGenresTop.setVisibility(View.VISIBLE);
    }

    /**
     * Callbacks the host activity provides for its shared progress indicator and tab strip.
     */
    public interface RootHolder {
        public void showProgressBar();

        public void hideProgressBar();

        public void showTabs();
    }
}
