/*
 * Shows the music section's parental-control lists by reusing the video parental-control screen
 * and replacing only its data loading, layout setup and labels. initService must run the parent
 * setup first, because downloadVideos uses the parent's mVideoLibraryService while the other two
 * loaders use the music service created here. Each loader sends an asynchronous request. When the
 * reply arrives, it hides the right-hand loading circle through the event bus, checks that the
 * views still exist and that the tab it loads for is still selected, then shows a RecyclerView
 * adapter or the empty layout. Every adapter gets the password stored statically by
 * ParentalControlSettingsFragment.
 */
package ua.solletec.olltv.ui.common.fragments.settings.parentalcontrol;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.DeviceDetector;
import ua.solletec.olltv.datalayer.MusicService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.typeadapter.ItemsBlockAdapterFactory;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.GenreEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.Music;
import ua.solletec.olltv.entities.MusicList;
import ua.solletec.olltv.entities.MusicMenuEntity;
import ua.solletec.olltv.event.ShowLoadingProgressCircle;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.itemdecoration.DividerItemDecoration;
import ua.solletec.olltv.ui.tablet.adapters.settings.parentalcontrol.ParentalClipsAdapter;
import ua.solletec.olltv.ui.tablet.adapters.settings.parentalcontrol.ParentalCollectionsAdapter;
import ua.solletec.olltv.ui.tablet.adapters.settings.parentalcontrol.ParentalGenresAdapter;

public class MusicParentalControlFragment extends VideoParentalControlFragment {
    private static final String TAG = MusicParentalControlFragment.class.getSimpleName();

    /**
     * Music API client, created in initService and used by downloadGenres and downloadCollections,
     * so neither may run before initService.
     */
    private MusicService mMusicService;

    @Override
    protected void initService() {
        super.initService();
        // The ItemsBlockAdapterFactory is passed in so the music service's replies are parsed with
        // that custom type adapter.
        this.mMusicService = ServiceGenerator.createService(MusicService.class, new ItemsBlockAdapterFactory());
    }

    @Override
    protected void downloadGenres() {
        mMusicService.getMusicMenu()
                .enqueue(new Callback<List<MusicMenuEntity>>() {
                    @Override
                    public void onResponse(Call<List<MusicMenuEntity>> call, Response<List<MusicMenuEntity>> response) {
                        Log.i(TAG, "getMusicMenu success");
                        List<MusicMenuEntity> musicMenus = response.body();
                        // The circle is hidden before any checks, so it also disappears when the
                        // views are gone or the user has switched tabs.
                        BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
                        // The tab check drops a late reply for a tab that is no longer shown, so
                        // it cannot replace the list the user is looking at.
                        if (!viewsAreDestroyed() && musicMenus != null && musicMenus.size() != 0 && mCurrentTab == 2) {
                            List<GenreEntity> genreEntities = new ArrayList<>();
                            for (MusicMenuEntity menuEntity : musicMenus) {
                                if ((menuEntity.isGenres())) {
                                    genreEntities.addAll(menuEntity.getGenres());
                                }
                            }
                            List<GenreEntity> itemList = new ArrayList<>();
                            for (GenreEntity genre : genreEntities) {
                                if (genre.isUnderParentalProtect()) {
                                    itemList.add(genre);
                                }
                            }
                            // The list is copied into an array because the adapter constructor
                            // takes an array.
                            GenreEntity[] data = new GenreEntity[itemList.size()];
                            itemList.toArray(data);
                            if (itemList.size() > 0) {
                                mParentalGenresAdapter = new ParentalGenresAdapter(ParentalControlSettingsFragment.sPassWord, data);
                                mRecyclerView.setAdapter(mParentalGenresAdapter);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                mEmptyLayout.setVisibility(View.VISIBLE);
                            }
                            if (mCardProgress != null) {
                                mCardProgress.setVisibility(View.GONE);
                            }
                        } else {
                            // A null or empty menu shows the empty layout, but only if this tab is
                            // still current and the views still exist.
                            if (!viewsAreDestroyed() && mCurrentTab == 2) {
                                mEmptyLayout.setVisibility(View.VISIBLE);
                            }
                            if (mCardProgress != null) {
                                mCardProgress.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<MusicMenuEntity>> call, Throwable t) {
                        BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
                        // On failure nothing new is shown; the error is logged and the card
                        // spinner hidden only when the views are still usable.
                        if (viewsAreAvailable()) {
                            Log.e(TAG, "Can't get genres ", t);
                            if (mCardProgress != null) {
                                mCardProgress.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    @Override
    protected void downloadCollections() {
        mMusicService.getCollections()
                .enqueue(new Callback<MusicList>() {
                    @Override
                    public void onResponse(Call<MusicList> call, Response<MusicList> response) {
                        MusicList musicList = response.body();
                        Log.i(TAG, "downloadCollections success " + musicList);
                        BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
                        // A null body, a changed tab or destroyed views all fall through to the
                        // else branch, which only hides the card spinner.
                        if (!viewsAreDestroyed() && mCurrentTab == 3 && musicList != null) {
                            if (musicList.getItems() != null && musicList.getItems().size() > 0) {
                                List<Music> itemList = new ArrayList<>();
                                for (Music video : musicList.getItems()) {
                                    if (video.isUnderParentalProtect()) {
                                        itemList.add(video);
                                    }
                                }
                                Music[] data = new Music[itemList.size()];
                                itemList.toArray(data);
                                // If collections exist but none is protected, the empty layout is
                                // shown instead of an empty list.
                                if (itemList.size() > 0) {
                                    mParentalCollectionAdapter = new ParentalCollectionsAdapter(ParentalControlSettingsFragment.sPassWord, data);
                                    mRecyclerView.setAdapter(mParentalCollectionAdapter);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    mEmptyLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            if (mCardProgress != null) {
                                mCardProgress.setVisibility(View.GONE);
                            }
                        } else {
                            if (mCardProgress != null) {
                                mCardProgress.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<MusicList> call, Throwable t) {
                        BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
                        if (viewsAreAvailable()) {
                            Log.e(TAG, "Can't get collections ", t);
                            if (mCardProgress != null) {
                                mCardProgress.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    @Override
    protected void downloadVideos() {
        mVideoLibraryService.getVODUnderParentalProtect()
                .enqueue(new Callback<ItemsListEntity>() {
                    @Override
                    public void onResponse(Call<ItemsListEntity> call, Response<ItemsListEntity> response) {
                        Log.i(TAG, "getVideoLibrary success");
                        BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
                        // response.body() is checked for null here, so the later call to it can be
                        // used without another check.
                        if (!viewsAreDestroyed() && mCurrentTab == 1 && response.body() != null) {
                            ItemsListEntity videoLibraryEntity = response.body();
                            if (videoLibraryEntity.getItems() != null && videoLibraryEntity.getItems().size() > 0) {
                                List<ChannelVideoItemEntity> list = new ArrayList<>();
                                for (ChannelVideoItemEntity i : videoLibraryEntity.getItems()) {
                                    if (i.isClip()) {
                                        list.add(i);
                                    }
                                }
                                // The count is logged after filtering; for example, ten protected
                                // items with three clips log three.
                                Log.i(TAG, "Parental locked clips count = " + list.size());
                                if (list.size() > 0) {
                                    ChannelVideoItemEntity[] data = new ChannelVideoItemEntity[list.size()];
                                    list.toArray(data);
                                    mParentalVideoAdapter = new ParentalClipsAdapter(ParentalControlSettingsFragment.sPassWord, data);
                                    mRecyclerView.setAdapter(mParentalVideoAdapter);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    mEmptyLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                mEmptyLayout.setVisibility(View.VISIBLE);
                            }
                            if (mCardProgress != null) {
                                mCardProgress.setVisibility(View.GONE);
                            }
                        } else {
                            if (mCardProgress != null) {
                                mCardProgress.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ItemsListEntity> call, Throwable t) {
                        BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
                        if (viewsAreAvailable()) {
                            Log.e(TAG, "Can't get videos ", t);
                            if (mCardProgress != null) {
                                mCardProgress.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    @Override
    protected void createVideoTabConfig() {
        mVideoLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mVideoSpacesItemDecoration = new DividerItemDecoration(getActivity(), 1);
    }

    @Override
    protected void setCategoryName(Context context) {
        if (mCategoryName != null) {
            mCategoryName.setText(context.getResources().getString(R.string.music));
        } else if (!new DeviceDetector().isTablet(getActivity())) {
            setNativeActionBarTitle(R.string.music, true);
        }
    }

    @Override
    protected int getFirstTabText() {
        return R.string.clips;
    }


}
