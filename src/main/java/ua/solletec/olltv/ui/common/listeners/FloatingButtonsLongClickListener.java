/*
 * Opens the floating-buttons menu on a long-press, either of an AdapterView row or of a single
 * view. Both handlers resolve the pressed item to a MediaEntity. They then push it into the shared
 * FloatingButtonsManager along with the view, the adapter, the content type, the three capability
 * flags and the optional music and title. The menu is shown if at least one flag is set. The
 * single-view path gets no position argument, so setPosition and setItemAtPosition must be called
 * before it fires. Both handlers return true, which consumes the long-press.
 */
package ua.solletec.olltv.ui.common.listeners;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ua.solletec.olltv.entities.FootballMenu;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.Music;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.utils.FloatingButtonsManager;

public class FloatingButtonsLongClickListener implements AdapterView.OnItemLongClickListener, View.OnLongClickListener {

    private static final String TAG = FloatingButtonsLongClickListener.class.getSimpleName();

    private IAdapterForFloatingButtons adapter;
    private boolean isPlayable;
    private boolean isControllable;
    private boolean isFavorable;
    private ContentType mContentType;
    private List<Music> mMusic;
    private String mTitle;
    /**
     * Starts empty, so no match counts as having a favourite team until setFootballFavTeams is
     * called.
     */
    private Set<String> footballFavTeams = new HashSet<>();
    private FloatingButtonsManager fManager;
    /**
     * Defaults to 0, so onLongClick reads the first adapter item if setPosition was never called.
     */
    private int mPosition;
    private Object mItemAtPosition;

    public FloatingButtonsLongClickListener(IAdapterForFloatingButtons adapter, boolean isPlayable,
                                            boolean isControllable, boolean isFavorable,
                                            FloatingButtonsManager manager) {
        this.adapter = adapter;
        this.isPlayable = isPlayable;
        this.isControllable = isControllable;
        this.isFavorable = isFavorable;
        this.fManager = manager;
    }

    public FloatingButtonsLongClickListener(IAdapterForFloatingButtons adapter, boolean isPlayable,
                                            boolean isControllable, boolean isFavorable,
                                            ContentType contentType, FloatingButtonsManager manager) {
        this(adapter, isPlayable,isControllable,isFavorable, manager);
        mContentType = contentType;
    }

    public FloatingButtonsLongClickListener(IAdapterForFloatingButtons adapter, boolean isPlayable,
                                            boolean isControllable, boolean isFavorable,
                                            ContentType contentType, FloatingButtonsManager manager,
                                            List<Music> music, String title) {
        this(adapter, isPlayable,isControllable,isFavorable, manager);
        mContentType = contentType;
        mMusic = music;
        mTitle = title;
    }

    public List<Music> getMusic() {
        return mMusic;
    }

    public void setMusic(List<Music> music) {
        mMusic = music;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setIsPlayable(boolean isPlayable){
        this.isPlayable = isPlayable;
    }

    public void setIsControllable(boolean isControllable){
        this.isControllable = isControllable;
    }

    public void setIsFavorable(boolean isFavorable){
        this.isFavorable = isFavorable;
    }

    public void setContentType(ContentType contentType) {
        mContentType = contentType;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        Object object = adapter.getItem(i);
        MediaEntity mediaEntity = null;
        if (object instanceof MediaEntity) {
            mediaEntity = (MediaEntity) object;
        } else if (object instanceof FootballMenu) {
            FootballMenu epgChannel = (FootballMenu) object;
            mediaEntity = EntitiesConverter.footballMenuToFootballMatch(epgChannel, footballFavTeams);
        }
        fManager.setLongPressedListItem(mediaEntity);
        fManager.setAdapter(adapter);
        fManager.setContentType(mContentType);
        fManager.setClickedView(view);
        fManager.setIsPlayable(isPlayable);
        fManager.setIsControllable(isControllable);
        fManager.setIsFavorable(isFavorable);
        // A null music list or title skips the matching manager setter rather than calling it with
        // null.
        if (mMusic != null) {
            fManager.setMusic(mMusic);
        }
        if (mTitle != null) {
            fManager.setTitle(mTitle);
        }
        // The item handed to the manager comes from the AdapterView itself, while the entity above
        // comes from the IAdapterForFloatingButtons at the same index.
        fManager.setItem(adapterView.getItemAtPosition(i));

        // With all three flags false the manager is still filled in, but no menu appears and the
        // press is still consumed.
        if (isPlayable || isControllable || isFavorable) {
            fManager.showMenu(true);
        }

        return true;
    }

    @Override
    public boolean onLongClick(View v) {
        // The item at mPosition must be a MediaEntity or null; any other type makes this cast
        // throw ClassCastException.
        MediaEntity mediaEntity = (MediaEntity) adapter.getItem(mPosition);
        if (mediaEntity instanceof FootballMatch) {
            FootballMatch footballMatch = (FootballMatch) mediaEntity;
            // Marks the match as favourite when either team id is in the set; this path only sets
            // the flags to true and never clears them.
            if (footballFavTeams.contains(footballMatch.getHomeTeamId()) ||
                    footballFavTeams.contains(footballMatch.getAwayTeamId())) {
                mediaEntity.setIsFavourite(true);
                footballMatch.setOneOfTeamsInFav(true);
            }
        }
        fManager.setLongPressedListItem(mediaEntity);
        fManager.setAdapter(adapter);
        fManager.setContentType(mContentType);
        fManager.setClickedView(v);
        fManager.setIsPlayable(isPlayable);
        fManager.setIsControllable(isControllable);
        fManager.setIsFavorable(isFavorable);
        if (mMusic != null) {
            fManager.setMusic(mMusic);
        }
        if (mTitle != null) {
            fManager.setTitle(mTitle);
        }
        fManager.setItem(mItemAtPosition);

        if (isPlayable || isControllable || isFavorable) {
            fManager.showMenu(true);
        }
        return true;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setItemAtPosition(Object itemAtPosition) {
        mItemAtPosition = itemAtPosition;
    }

    /**
     * The callback is passed straight to the manager instead of being stored here.
     */
    public void setPlayCallback(PlayCallback callback) {
        fManager.setPlayCallback(callback);
    }

    public void setFootballFavTeams(Set<String> footballFavTeams) {
        // Copies into a new set, so later edits to the caller's set do not change the stored
        // teams; a null argument throws from addAll.
        this.footballFavTeams = new HashSet<>();
        this.footballFavTeams.addAll(footballFavTeams);
    }

    public interface PlayCallback {
        void onVideoPlay();
    }

}
