/*
 * Abstract tablet grid of one genre's videos. onCreateView reads the genre, category id and type
 * arguments before the parent builds the view, then wires the genres button, asks the subclass for
 * its adapter and loads the first page. Paging passes the count of loaded items to swapData, which
 * marks series content for the floating buttons and hands the offset to the subclass's
 * downloadVideos. The genres button shows only for category types when the host activity has a
 * genres menu and a non-empty genre list.
 */
package ua.solletec.olltv.ui.tablet.fragments.music_videolib;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.ui.common.adapters.MainPageListAdapter;
import ua.solletec.olltv.ui.common.listeners.EndlessScrollListener;
import ua.solletec.olltv.ui.tablet.activity.VideoContentActivity;
import ua.solletec.olltv.ui.tablet.fragments.GridContentFragment;

public abstract class GenresFragment extends GridContentFragment {

    private static final String TAG = "GenresFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Set before the parent call so these values are already filled if the parent's view
        // creation reads them.
        mGenreId = getStringParam("GridContentFragment.Genre");
        mId = getStringParam("GridContentFragment.CATEGORY_ID");
        mType = getStringParam("GridContentFragment.Type");

        View v = super.onCreateView(inflater, container, savedInstanceState);

        Log.i(TAG, "onCreateView");
        mGenresButton.setOnClickListener(mGenresButtonListener);
        adapter = getAdapter();
        mNetworkManager = NetworkManager.getFromContext(getActivity());
        // A null offset requests the first page.
        swapData(null);
        setGenreName();

        return v;
    }

    @Override
    protected String getCurrentCategoryId() {
        // The genre id, not the category id, identifies this screen's category.
        return mGenreId;
    }

    protected boolean mHasMore;


    protected void setGridScrollListener() {
        // Attaches paging: each scroll to the bottom requests the next page by item count.
        mGrid.setOnScrollListener(mScrollListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
    }

    @Override
    protected void updateVisibility() {
        super.updateVisibility();
        final VideoContentActivity activity = ((VideoContentActivity) getActivity());
        if (activity != null) {
            // Example: with a genres menu, three genres and type "category_ivi", the button shows;
            // with an empty genre list or any other type, it is hidden. Without an activity the
            // button stays as it was, but the genre name is always made visible.
            if (activity.getGenresMenu() != null &&
                    activity.getGenres() != null && activity.getGenres().size() != 0 &&
                    ("category".equals(mType) || "category_ivi".equals(mType))) {

                mGenresButton.setVisibility(View.VISIBLE);
            } else {
                mGenresButton.setVisibility(View.GONE);
            }
        }
        mGenreName.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener mGenresButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Assumes the host is a VideoContentActivity; each click toggles its side menu.
            VideoContentActivity a = ((VideoContentActivity) getActivity());
            if (a.isMenuShowing()) {
                a.showContent();
            } else {
                a.showMenu();
            }
        }
    };

    public void setGenreName() {
        String temp = getStringParam("GridContentFragment.GenresTitle");

        // A missing title leaves both the label and mCurrentCategoryTitle unchanged.
        if (temp != null) {
            mGenreName.setText(temp);
            mCurrentCategoryTitle = temp;
        }
    }

    private EndlessScrollListener mScrollListener = new EndlessScrollListener(false) {

        @Override
        public boolean onLoadMoreDown(int currentPage, int totalItemsCount) {
            Log.i(GenresFragment.TAG, "Load more data, totalItemsCount " + totalItemsCount);
            // e.g. 60 loaded items lead to the call swapData("60").
            swapData(Integer.toString(totalItemsCount));
            return true;
        }
    };

    @Override
    protected void swapData(String offset) {

        // "20" is the series category
        if ("20".equals(mId)) {
            mFloatingButtonsManager.setContentType(ContentType.Series);
        }

        Log.i(TAG, " ID = " + mId);

        // The offset is passed on unchanged; null means the first page.
        downloadVideos(offset);
    }

    protected abstract void downloadVideos(String offset);

    protected abstract MainPageListAdapter getAdapter();
}
