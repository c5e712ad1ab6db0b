/*
 * Shows the genres passed in the arguments as a list and reports the chosen one to the host
 * activity, which must implement GenreHolder. onCreate turns the genres into menu items for the
 * adapter and registers on the event bus. onStart restores the highlighted row, either from each
 * genre's marked flag or from the position saved in shared preferences. A click first goes through
 * a parental-control check, and only a granted check stores the position and hands the genre,
 * position and finish call to the holder. Parental status events update both the genre list and
 * the adapter items so the two agree.
 */
package ua.solletec.olltv.ui.phone.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.entities.GenreEntity;
import ua.solletec.olltv.entities.MenuListEntity;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.phone.adapters.PhoneGenreSelectionAdapter;
import ua.solletec.olltv.utils.FloatingButtonsManager;
import ua.solletec.olltv.utils.SocialButtonsController;

public class GenresFragment extends ListFragment implements FloatingButtonsContainer {

    private static final String TAG = "GenresFragment";
    private static final String PREFS_FILE = "XTRA.TV.PREFS.FILE";

    public interface GenreHolder {
        void setGenre(String genre);

        void setSelectedGenrePosition(int position);

        void finishWithResult();

        void showTitle();

        void hideTitle();

        void setExtendedCategoryTitle(String title);
    }

    private ArrayList<GenreEntity> mGenres;
    /**
     * -1 means no saved selection; onStart tests for this value before restoring a row.
     */
    private int mSelectedPosition = -1;
    private boolean mHasSelectedItem;
    private boolean mIsFootball;
    private boolean mIsMarkable;
    private GenreHolder mReturner;
    private FloatingButtonsManager mFloatingButtonsManager;

    public static final String GENRES = "OLLTV.GenresFragment.GENRES";
    public static final String HAS_SELECTED_ITEM = "OLLTV.GenresFragment.HAS_SELECTED_ITEM";
    public static final String IS_FOOTBALL = "OLLTV.GenresFragment.IS_FOOTBALL";
    public static final String IS_MARKABLE = "OLLTV.GenresFragment.IS_MARKABLE";
    public static final String SELECTED_POSITION = "GenresFragment.SELECTED_POSITION";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments must be present and hold GENRES. Clicks index this list by list position, so
        // its rows are read as lining up with the adapter rows built from it just below.
        mGenres = (ArrayList<GenreEntity>) args.getSerializable(GENRES);
        mHasSelectedItem = args.getBoolean(HAS_SELECTED_ITEM, false);
        mIsFootball = args.getBoolean(IS_FOOTBALL, false);
        mIsMarkable = args.getBoolean(IS_MARKABLE, false);
        final ArrayList<MenuListEntity> menuItems;
        menuItems = new ArrayList<>(EntitiesConverter.genresListToMenuListEntity(mGenres));
        final PhoneGenreSelectionAdapter adapter = new PhoneGenreSelectionAdapter(menuItems);
        // Paired with the unregister in onDestroy, so parental events reach this fragment for its
        // whole life, even while stopped.
        BusWrapper.INSTANCE.register(this);
        setListAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusWrapper.INSTANCE.unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentActivity activity = getActivity();
        // Read again on every start, so a position committed by an earlier click survives
        // recreation; the key is shared by every instance that uses this preferences file.
        mSelectedPosition = activity.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getInt(SELECTED_POSITION, -1);
        getListView().setBackgroundColor(getResources().getColor(R.color.menu_item_not_selected_background));
        // A new manager is built on each start, so getFloatingButtonsManager returns null until
        // the first onStart.
        mFloatingButtonsManager = new FloatingButtonsManager(getActivity(), getListView());
        getListView().setOnItemLongClickListener(new FloatingButtonsLongClickListener((IAdapterForFloatingButtons) getListAdapter(),
                false, ApiParamsHolder.getHolder().getAuthorizationStatus(), false, mFloatingButtonsManager));
        // In markable mode each marked genre calls setSelection in turn, so with several marked
        // the last one is applied last. The saved position is used only in non-markable mode, and
        // only if the caller also set HAS_SELECTED_ITEM.
        if (mIsMarkable) {
            for (int i = 0; i < mGenres.size(); i++) {
                GenreEntity genre = mGenres.get(i);
                if (genre.isMarked()) {
                    ((PhoneGenreSelectionAdapter) getListAdapter()).setSelection(i);
                }
            }
        } else if (mSelectedPosition != -1 && mHasSelectedItem) {
            ((PhoneGenreSelectionAdapter) getListAdapter()).setSelection(mSelectedPosition);
        }
        // mReturner is set in onAttach, which runs before onStart; showing the title here pairs
        // with hiding it in onStop.
        mReturner.showTitle();
    }

    @Override
    public void onStop() {
        super.onStop();
        mReturner.hideTitle();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not applied.
        return inflater.inflate(R.layout.simple_list_layout, null);
    }

    @Override
    public void onListItemClick(final ListView l, View v, final int position, long id) {
        final GenreEntity genre = mGenres.get(position);
        // The body may run after a delay, so the isAdded check stops it from touching a detached
        // fragment.
        ParentalAccessCallback callback = new ParentalAccessCallback() {
            @Override
            public void accessIsProvided() {
                if (!isAdded()) {
                    return;
                }
                // Row 0 sets no extended title and, outside football mode, no genre. For example,
                // clicking row 0 in a non-football list only reports position 0 and finishes,
                // while row 3 sets the title, genre id and position.
                if (position != 0) {
                    mReturner.setExtendedCategoryTitle(mGenres.get(position).getTitle());
                }
                mSelectedPosition = position;
                String genreId = mGenres.get(position).getGenreId();

                final FragmentActivity activity = getActivity();
                SharedPreferences prefs = activity.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                Editor editor = prefs.edit();
                editor.putInt(SELECTED_POSITION, mSelectedPosition);
                // commit writes synchronously, so the value is stored before finishWithResult
                // runs.
                editor.commit();

                if (position > 0 || mIsFootball) {
                    mReturner.setGenre(genreId);
                }
                mReturner.setSelectedGenrePosition(mSelectedPosition);
                mReturner.finishWithResult();
            }
        };
        SocialButtonsController.checkIfUnderParentalControl(genre, getActivity(), callback);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement GenreHolder.
        mReturner = (GenreHolder) activity;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public FloatingButtonsManager getFloatingButtonsManager() {
        return mFloatingButtonsManager;
    }

    @Subscribe
    public void onParentalStatusChanged(ParentalStatusChangeEvent event) {
        if (getListAdapter() == null) {
            return;
        }
        // Every entry with a matching non-null id is updated, not just the first. The adapter
        // holds separate MenuListEntity items built in onCreate, so the flag must be set on both
        // lists before the refresh.
        for (int i = 0; i < mGenres.size(); i++) {
            final GenreEntity model = mGenres.get(i);
            if (model.getGenreId() != null && model.getGenreId().equals(event.getId())) {
                model.setIsGenreUnderProtect(event.isUnderParentalProtect());
            }
        }
        for (int i = 0; i < getListAdapter().getCount(); i++) {
            MenuListEntity entity = ((PhoneGenreSelectionAdapter) getListAdapter()).getItemWithoutConversion(i);
            if (entity.getId() != null && entity.getId().equals(event.getId())) {
                entity.setIsUnderParentalProtect(event.isUnderParentalProtect());
            }
        }
        ((PhoneGenreSelectionAdapter) getListAdapter()).notifyDataSetChanged();
    }
}
