/*
 * Holds the genre list and the music loaded for the genre selected by position. setGenres builds
 * parallel id and title lists, so the selected-genre getters read the entry at the stored index in
 * each list. Music for the selected genre is replaced by setData or clearSelectedGenreItems and
 * grown by appendForSelectedGenre.
 */
package ua.solletec.olltv.player.model;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.entities.GenreEntity;
import ua.solletec.olltv.entities.Music;

public class GenresModel {
    /**
     * A genre with a null id is stored under this id, and allGenresSelected reports true exactly
     * when the selected entry's id equals it.
     */
    private static final String ALL_GENRES_ID = "0";
    private static final int ALL_GENRES_POSITION = 0;

    private int mSelectedGenrePosition;

    private List<String> mGenresNames;
    private List<String> mGenresIds;

    private List<Music> mMusicList;
    private List<GenreEntity> mGenresEntities;

    public void setGenres(List<GenreEntity> entities) {
        mGenresEntities = entities;
        mGenresNames = new ArrayList<>();
        mGenresIds = new ArrayList<>();
        for (GenreEntity entity : entities) {
            // Example: ids null and "5" become "0" and "5", so with position 0 selected
            // allGenresSelected returns true and getSelectedGenreId returns "0".
            mGenresIds.add(entity.getId() != null ? entity.getId() : ALL_GENRES_ID);
            mGenresNames.add(entity.getTitle());
        }
    }

    public void setData(List<Music> musicList){
        mMusicList = musicList;
    }

    public void appendForSelectedGenre(List<Music> musicList){
        // Appends to whatever list setData last installed, so that list must accept additions.
        mMusicList.addAll(musicList);
    }

    public GenresModel() {
        mSelectedGenrePosition = ALL_GENRES_POSITION;
        mGenresNames = new ArrayList<>();
        mGenresIds = new ArrayList<>();
        mMusicList = new ArrayList<>();
        mGenresEntities = new ArrayList<>();
    }

    public boolean genresNamesAreLoaded() {
        return mGenresNames.size() > 0;
    }

    public List<String> getGenresNames() {
        return mGenresNames;
    }

    public void setSelectedGenrePosition(int selectedGenrePosition) {
        mSelectedGenrePosition = selectedGenrePosition;
    }

    public int getSelectedGenrePosition() {
        return mSelectedGenrePosition;
    }

    public boolean someDataForSelectedGenreIsLoaded() {
        return mMusicList.size() > 0;
    }

    public void clearSelectedGenreItems(){
        // Installs a fresh list instead of clearing the old one, so a list already handed out by
        // getMusicOfSelectedGenre keeps its items.
        mMusicList = new ArrayList<>();
    }

    public List<Music> getMusicOfSelectedGenre() {
        return mMusicList;
    }

    private String genreIdOf(int position) {
        return mGenresIds.get(position);
    }

    public String getTitleOfSelectedGenre() {
        return mGenresNames.get(mSelectedGenrePosition);
    }

    public String getSelectedGenreId() {
        return genreIdOf(mSelectedGenrePosition);
    }

    public boolean allGenresSelected() {
        return ALL_GENRES_ID.equals(genreIdOf(mSelectedGenrePosition));
    }

    public List<GenreEntity> getGenresEntities(){
        return mGenresEntities;
    }
}
