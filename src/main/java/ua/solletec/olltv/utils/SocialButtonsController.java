/*
 * Wires favourite, parental-lock and share image buttons for one media item, and offers static
 * helpers that toggle favourite and parental-protection status through two managers shared by
 * every instance. Each toggle reads the entity's current flag and calls the manager's add or
 * remove. Only the success callback writes the new flag onto the entity, onto items with the same
 * id in a MainPageListAdapter, and onto the button's activated state, then notifies the adapter.
 * The favourite and lock listeners read mAdapter and mContentType when clicked, so setAdapter and
 * setContentType also affect listeners already installed. The share listener gets the content type
 * once, when setButtonsListeners runs. Football team toggles post a bus event instead of touching
 * the entity.
 */
package ua.solletec.olltv.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import java.util.List;

import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.GenreEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.manager.SuccessCallback;
import ua.solletec.olltv.manager.favourites.FavouritesManager;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ChangeParentalProtectCallback;
import ua.solletec.olltv.manager.parental.listener.ExtendedChangeParentalProtectCallback;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.adapters.MainPageListAdapter;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;

public class SocialButtonsController {

    private static final String TAG = SocialButtonsController.class.getSimpleName();

    private ImageView mFavoriteImg;
    /**
     * May be null; setButtonsListeners then installs no lock listener.
     */
    private ImageView mLockImg;
    private ImageView mShareimg;
    /**
     * May be null. The click listeners read this field at click time, so a later setAdapter call
     * is seen by listeners already installed.
     */
    private IAdapterForFloatingButtons mAdapter;

    /**
     * Chooses the football-specific favourite path at click time; it is passed to the share
     * listener by value when listeners are set.
     */
    private ContentType mContentType;

    /**
     * Created once when the class loads and shared by all controllers and the static helpers, so
     * every toggle goes through the same two manager objects.
     */
    private static ParentalProtectManager sParentalProtectManager = new ParentalProtectManager();
    private static FavouritesManager sFavouritesManager = new FavouritesManager();

    /**
     * Receives the new favourite state, and only after the manager reports success.
     */
    public interface FavStatusIsUpdated {
        void favStatusIsUpdated(final boolean isMadeFavorite);
    }

    /**
     * The favourite and share images must be non-null when setButtonsListeners runs, because their
     * listeners are set without a null check; the adapter may be null.
     */
    public SocialButtonsController(ImageView favorite, ImageView locker, ImageView share, IAdapterForFloatingButtons adapter, ContentType type) {
        this.mFavoriteImg = favorite;
        this.mLockImg = locker;
        this.mShareimg = share;
        this.mAdapter = adapter;
        this.mContentType = type;

    }

    /**
     * Starts with no adapter, so the adapter-list updates are skipped until setAdapter supplies
     * one.
     */
    public SocialButtonsController(ImageView favorite, ImageView locker, ImageView share, ContentType type) {
        this(favorite, locker, share, null, type);
    }

    /**
     * Takes effect on the next favourite click, but a share listener already created keeps the
     * type it was given.
     */
    public void setContentType(ContentType contentType) {
        mContentType = contentType;
    }

    /**
     * When the user is not authorised, only the share button gets a listener; the favourite and
     * lock images keep whatever listener they already had.
     */
    public void setButtonsListeners(final MediaEntity mediaEntity, final Context ctx) {
        if (ApiParamsHolder.getHolder().getAuthorizationStatus()) { // if logged in
            this.mFavoriteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For NewFootball the entity is cast to FootballMatch, so callers using that
                    // type must pass a FootballMatch or the click throws ClassCastException.
                    if (mContentType != null && mContentType == ContentType.NewFootball) {
                        processFavoriteClickNewFootball((FootballMatch) mediaEntity, mAdapter, mFavoriteImg);
                    } else {
                        processFavoriteClick(mediaEntity, mAdapter, mFavoriteImg);
                    }
                }
            });

            // The parental manager needs a Context, so the lock is wired only when both the image
            // and ctx exist.
            if (this.mLockImg != null && ctx != null) {
                this.mLockImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        processParentalClick(mediaEntity, mAdapter, mLockImg, ctx);
                    }
                });

            }
        }

        this.mShareimg.setOnClickListener(new ShareButtonListener(mediaEntity, ctx, mContentType));

    }

    /**
     * Chooses remove or add from the entity's current flag. Nothing local changes until the
     * manager's success callback runs, so a click that does not succeed leaves the entity and the
     * image as they were.
     */
    public static void processFavoriteClick(final MediaEntity mediaEntity, final IAdapterForFloatingButtons mAdapter, final ImageView mFavoriteimg) {
        if (mediaEntity.isFavourite()) {
            sFavouritesManager.removeFromFavourites(mediaEntity.getId(), new SuccessCallback() {
                @Override
                public void onSuccess() {
                    Log.i(TAG, "remove favourite success. removed ID " + mediaEntity.getId());
                    mediaEntity.setIsFavourite(false);
                    // With an adapter, matching list items are updated and the list is redrawn.
                    // Without one, a ChannelVideoItemEntity's favourite image is also hidden. The
                    // add path shows it again whether or not an adapter is present.
                    if (mAdapter != null) {
                        // Updates list items that share the id, which may be different objects
                        // from mediaEntity, before notifyDataSetChanged redraws them.
                        updateFavList(mAdapter, mediaEntity.getId(), false);
                        mAdapter.notifyDataSetChanged();
                        if (mFavoriteimg != null) {
                            mFavoriteimg.setActivated(false);
                        }
                    } else {
                        if (mFavoriteimg != null) {
                            mFavoriteimg.setActivated(false);
                        }
                        if (mediaEntity instanceof ChannelVideoItemEntity) {
                            if (mFavoriteimg != null) {
                                mFavoriteimg.setVisibility(View.GONE);
                            }
                        }
                    }

                }
            });
        } else {
            sFavouritesManager.addToFavourites(mediaEntity.getId(), new SuccessCallback() {
                @Override
                public void onSuccess() {
                    Log.i(TAG, "add favourite success. added ID " + mediaEntity.getId());
                    mediaEntity.setIsFavourite(true);
                    if (mAdapter != null) {
                        updateFavList(mAdapter, mediaEntity.getId(), true);
                        mAdapter.notifyDataSetChanged();
                    }
                    if (mFavoriteimg != null) {
                        mFavoriteimg.setActivated(true);
                    }
                    if (mediaEntity instanceof ChannelVideoItemEntity) {
                        if (mFavoriteimg != null) {
                            mFavoriteimg.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Same toggle without views; the caller learns the new state through onUpdated, which may be
     * null.
     */
    public static void processFavoriteClick(final MediaEntity mediaEntity, final FavStatusIsUpdated onUpdated) {
        if (mediaEntity.isFavourite()) {
            sFavouritesManager.removeFromFavourites(mediaEntity.getId(), new SuccessCallback() {
                @Override
                public void onSuccess() {
                    Log.i(TAG, "remove favourite success. removed ID " + mediaEntity.getId());
                    mediaEntity.setIsFavourite(false);
                    if (onUpdated != null)
                        onUpdated.favStatusIsUpdated(false);
                }
            });
        } else {
            sFavouritesManager.addToFavourites(mediaEntity.getId(), new SuccessCallback() {
                @Override
                public void onSuccess() {
                    Log.i(TAG, "add favourite success. added ID " + mediaEntity.getId());
                    mediaEntity.setIsFavourite(true);
                    if (onUpdated != null)
                        onUpdated.favStatusIsUpdated(true);
                }
            });
        }
    }

    /**
     * Same flow as the callback variant above, but uses the football-match add and remove calls of
     * the manager.
     */
    public static void processFavoriteClickFootball(final FootballMatch footballMatch, final FavStatusIsUpdated onUpdated) {
        if (footballMatch.isFavourite()) {
            sFavouritesManager.removeFootballMatchFromFavourites(footballMatch.getId(), new SuccessCallback() {
                @Override
                public void onSuccess() {
                    Log.i(TAG, "remove favourite success. removed ID " + footballMatch.getId());
                    footballMatch.setIsFavourite(false);
                    if (onUpdated != null)
                        onUpdated.favStatusIsUpdated(false);
                }
            });
        } else {
            sFavouritesManager.addFootballMatchToFavourites(footballMatch.getId(), new SuccessCallback() {
                @Override
                public void onSuccess() {
                    Log.i(TAG, "add favourite success. added ID " + footballMatch.getId());
                    footballMatch.setIsFavourite(true);
                    if (onUpdated != null)
                        onUpdated.favStatusIsUpdated(true);
                }
            });
        }
    }

    /**
     * Sets no flag on the passed object. The new state reaches screens only through the
     * FavouriteStatusChangeEvent carrying the id, so anything showing team favourites must
     * subscribe to the bus.
     */
    public static void processFavoriteClickTeam(final FootballMatch footballTeam) {
        if (footballTeam.isFavourite()) {
            sFavouritesManager.removeFootballTeamFromFavourites(footballTeam.getId(), new SuccessCallback() {
                @Override
                public void onSuccess() {
                    Log.i(TAG, "remove favourite success. removed ID " + footballTeam.getId());
                    BusWrapper.INSTANCE.post(new FavouriteStatusChangeEvent(footballTeam.getId(), false));
                }
            });
        } else {
            sFavouritesManager.addFootballTeamToFavourites(footballTeam.getId(), new SuccessCallback() {
                @Override
                public void onSuccess() {
                    Log.i(TAG, "add favourite success. added ID " + footballTeam.getId());
                    BusWrapper.INSTANCE.post(new FavouriteStatusChangeEvent(footballTeam.getId(), true));
                }
            });
        }
    }

    /**
     * updateFavList is called even when mAdapter is null; it does nothing then, because instanceof
     * is false for null.
     */
    public static void processFavoriteClickNewFootball(final FootballMatch footballMatch, final IAdapterForFloatingButtons mAdapter, final ImageView mFavoriteimg) {
        if (footballMatch.isFavourite()) {
            sFavouritesManager.removeFootballMatchFromFavourites(footballMatch.getId(), new SuccessCallback() {
                @Override
                public void onSuccess() {
                    Log.i(TAG, "remove favourite success. removed ID " + footballMatch.getId());
                    footballMatch.setIsFavourite(false);
                    updateFavList(mAdapter, footballMatch.getId(), false);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    if (mFavoriteimg != null) {
                        mFavoriteimg.setActivated(false);
                    }
                }
            });
        } else {
            sFavouritesManager.addFootballMatchToFavourites(footballMatch.getId(), new SuccessCallback() {
                @Override
                public void onSuccess() {
                    Log.i(TAG, "add favourite success. added ID " + footballMatch.getId());
                    footballMatch.setIsFavourite(true);
                    updateFavList(mAdapter, footballMatch.getId(), true);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    if (mFavoriteimg != null) {
                        mFavoriteimg.setActivated(true);
                    }
                }
            });
        }
    }

    // toggle parental protection of an item and reflect it on the switch
    public static void processParentalClick(final MediaEntity mediaEntity, final SwitchCompat offButton, final Context ctx) {
        // The switch changes only in onProtectChanged. An empty onCancel means a cancelled removal
        // leaves both the entity flag and the switch unchanged.
        if (mediaEntity.isUnderParentalProtect()) {
            ExtendedChangeParentalProtectCallback removeBtCallback = new ExtendedChangeParentalProtectCallback() {

                @Override
                public void onProtectChanged() {
                    mediaEntity.setIsUnderParentalProtect(false);
                    updateIsParentalProtect(offButton, false);
                }

                @Override
                public void onCancel() {
                }
            };
            sParentalProtectManager.removeItemParentalProtect(mediaEntity, ctx, removeBtCallback);
        } else {
            ChangeParentalProtectCallback addBtCallback = new ChangeParentalProtectCallback() {

                @Override
                public void onProtectChanged() {
                    mediaEntity.setIsUnderParentalProtect(true);
                    updateIsParentalProtect(offButton, true);
                }
            };
            sParentalProtectManager.addItemParentalProtect(mediaEntity, ctx, addBtCallback);
        }
    }

    /**
     * offButton is not null-checked, so callers of the SwitchCompat variant must pass a real
     * switch.
     */
    private static void updateIsParentalProtect(SwitchCompat offButton, boolean isUnderParentalProtect) {
        offButton.setChecked(isUnderParentalProtect);
    }

    // toggle parental protection of an item or genre and reflect it on the lock image
    public static void processParentalClick(final MediaEntity mediaEntity, final IAdapterForFloatingButtons adapter, final ImageView mLockImg, final Context ctx) {
        // Unlike the switch variant, this path tolerates a null adapter and a null lock image,
        // because updateIsParentalProtect checks both.
        if (mediaEntity.isUnderParentalProtect()) {
            ExtendedChangeParentalProtectCallback removeBtnCallback = new ExtendedChangeParentalProtectCallback() {

                @Override
                public void onProtectChanged() {
                    updateIsParentalProtect(mediaEntity, adapter, mLockImg, false);
                }

                @Override
                public void onCancel() {
                }
            };
            // Genres go to the genre-level calls and every other entity to the item-level calls;
            // both use the same callback.
            if (mediaEntity instanceof GenreEntity) {
                sParentalProtectManager.removeGenreParentalProtect(mediaEntity, ctx, removeBtnCallback);
            } else {
                sParentalProtectManager.removeItemParentalProtect(mediaEntity, ctx, removeBtnCallback);
            }
        } else {
            ChangeParentalProtectCallback addBtnCallback = new ChangeParentalProtectCallback() {

                @Override
                public void onProtectChanged() {
                    updateIsParentalProtect(mediaEntity, adapter, mLockImg, true);
                }
            };
            if (mediaEntity instanceof GenreEntity) {
                sParentalProtectManager.addGenreParentalProtect(mediaEntity, ctx, addBtnCallback);
            } else {
                sParentalProtectManager.addItemParentalProtect(mediaEntity, ctx, addBtnCallback);
            }
        }
    }

    /**
     * Sets the entity flag and, for a genre, its genre flag too. It then copies the state to
     * matching list items, redraws the list and sets the lock image's activated state.
     */
    private static void updateIsParentalProtect(MediaEntity mediaEntity, IAdapterForFloatingButtons adapter, ImageView mLockImg, boolean isUnderParentalProtect) {
        mediaEntity.setIsUnderParentalProtect(isUnderParentalProtect);
        if (mediaEntity instanceof GenreEntity) {
            ((GenreEntity) mediaEntity).setIsGenreUnderProtect(isUnderParentalProtect);
        }
        updateParentalList(adapter, mediaEntity.getId(), isUnderParentalProtect);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (mLockImg != null) {
            mLockImg.setActivated(isUnderParentalProtect);
        }
    }

    /**
     * Acts only on a MainPageListAdapter; any other adapter, or null, is a no-op. Every
     * MediaEntity with an equal id is updated, so duplicates stay in step. Each such item must
     * have a non-null id, because getId() is dereferenced.
     */
    private static void updateFavList(IAdapterForFloatingButtons adapter, String mContentId, boolean isFavourite) {
        if (adapter instanceof MainPageListAdapter) {
            List<?> items = ((MainPageListAdapter) adapter).getItems();
            for (Object item : items) {
                if (item instanceof MediaEntity) {
                    MediaEntity vo = (MediaEntity) item;
                    if (vo.getId().equals(mContentId)) {
                        vo.setIsFavourite(isFavourite);
                    }
                }
            }
        }
    }

    /**
     * Same matching as updateFavList, applied to the parental flag.
     */
    private static void updateParentalList(IAdapterForFloatingButtons adapter, String mContentId, boolean isParental) {
        if (adapter instanceof MainPageListAdapter) {
            List<?> items = ((MainPageListAdapter) adapter).getItems();
            for (Object item : items) {
                if (item instanceof MediaEntity) {
                    MediaEntity vo = (MediaEntity) item;
                    if (vo.getId().equals(mContentId)) {
                        vo.setIsUnderParentalProtect(isParental);
                    }
                }
            }
        }
    }


    /**
     * The manager decides access; the answer arrives through listener, not as a return value.
     */
    public static void checkIfUnderParentalControl(MediaEntity entity, Context context, ParentalAccessCallback listener) {
        sParentalProtectManager.getAccessTo(entity, context, listener);
    }

    /**
     * Favourite and lock listeners already installed use the new adapter on their next click.
     */
    public void setAdapter(IAdapterForFloatingButtons adapter) {
        this.mAdapter = adapter;
    }

}
