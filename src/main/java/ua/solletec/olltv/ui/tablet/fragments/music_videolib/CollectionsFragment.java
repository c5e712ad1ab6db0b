/*
 * Abstract tablet grid that shows either a list of collections or the content of one collection,
 * switching between the two through the isShowingContent flag. swapData picks the mode from the
 * current collection id, taken from the argument or else the stored id. With an id it loads that
 * collection's content page by page; without one it loads the collection list. In list mode an
 * item click opens a collection after a parental-control check. In content mode a click checks the
 * music subscription and parental control, then plays music or opens a video card, depending on
 * type.
 */
package ua.solletec.olltv.ui.tablet.fragments.music_videolib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.lang.reflect.InvocationTargetException;

import ua.solletec.olltv.R;
import ua.solletec.olltv.analytics.AnalyticsEventLogger;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.Music;
import ua.solletec.olltv.entities.player.extra.CategoryInfo;
import ua.solletec.olltv.event.fabric.CollectionUseEvent;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.activity.VideoLibraryCardActivity;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.listeners.EndlessScrollListener;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.common.view.GridViewWithHeaderAndFooter;
import ua.solletec.olltv.ui.tablet.activity.VideoContentActivity;
import ua.solletec.olltv.ui.tablet.fragments.GridContentFragment;
import ua.solletec.olltv.ui.tablet.view.grid.ContentGrid;
import ua.solletec.olltv.utils.FloatingButtonsManager;
import ua.solletec.olltv.utils.SocialButtonsController;
import ua.solletec.olltv.utils.StringUtils;

public abstract class CollectionsFragment<S extends ContentGrid> extends GridContentFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = super.onCreateView(inflater, container, savedInstanceState);
		Log.i(TAG, "onCreateView");

		mNetworkManager = NetworkManager.getFromContext(getActivity());

		// A null offset means a first load: with a collection id it loads that collection's first
		// page, and without one it loads the collection list.
		swapData(null);

		// The arrow always goes back to the full collection list, whatever is shown.
		mArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateVisibility();
				downloadCollections();
			}
		});

		return v;
	}

	/**
	 * Not assigned in this class, so it stays null unless a subclass sets it.
	 */
	protected String TAG;

	public static final String COLLECTION_ID = "VideoLibraryCollectionsFragment.COLLECTION_ID";
	public static final String COLLECTION_TITLE = "VideoLibraryCollectionsFragment.COLLECTION_TITLE";

	private String mCollectionID;
	protected String mCollectionTitle = "";
	/**
	 * Gates paging in swapData: a non-empty offset loads only while this is true; nothing in this
	 * class sets it.
	 */
	protected boolean mHasMore;
    /**
     * Chooses what a content-mode click does (Music plays, Movie opens a card, anything else does
     * nothing) and is read when setGridListener builds the long-click listener.
     */
    protected ContentType type;

	@Override
	protected String getCurrentCategoryId() {
		// The argument takes priority; the id stored by setCollectionID is used only when the
		// argument is null or empty.
		String tempCollectionID = getStringParam(COLLECTION_ID);
		return StringUtils.nullOrEmpty(tempCollectionID) ? getCollectionID() : tempCollectionID;
	}


	/**
	 * Sends the number of items already shown as the offset string; e.g. with 40 items loaded, the
	 * next request uses offset "40".
	 */
	private EndlessScrollListener mScrollListener = new EndlessScrollListener(false) {

		@Override
		public boolean onLoadMoreDown(int currentPage, int totalItemsCount) {
			Log.i(CollectionsFragment.this.TAG, "Load more data, totalItemsCount " + totalItemsCount);
			swapData(Integer.toString(totalItemsCount));
			return true;
		}
	};

	protected void setGridListener() {

		mGrid.setOnItemClickListener(mGridListener);
		// The adapter must implement IAdapterForFloatingButtons or this cast throws. Authorization
		// is sampled here, and the listener reads it again on each long click.
		mGrid.setOnItemLongClickListener(new CollectionLongClickListener(
				(IAdapterForFloatingButtons) mGrid.getAdapter(),
				false, //isControllable
				ApiParamsHolder.getHolder().getAuthorizationStatus(), //isAuthorized
				false, mFloatingButtonsManager)); //isFavorable

		mGrid.setOnScrollListener(mScrollListener);
	}


	private AdapterView.OnItemClickListener mGridListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {

			//====Music Subscription check============================================
			SubscriptionManager subscrManager = new SubscriptionManager();
			//========================================================================


			if (isShowingContent()) {
				final MediaEntity mediaEntity = (MediaEntity) parent.getItemAtPosition(position);
				// One fixed collection id also posts a collection-use analytics event before
				// anything else happens.
				if (mediaEntity.getId().equals("130349")) {
					BusWrapper.INSTANCE.post(new CollectionUseEvent("TV1000", "Enter"));
				}

				//====Music Subscription check==========================================
				if (mediaEntity instanceof Music) {
					// A failed subscription check ends the click, with no parental check and no
					// playback.
					if (!subscrManager.passSubscriptionCheck(getActivity(), mediaEntity)) return;
				}
				//======================================================================

				ParentalAccessCallback callback = new ParentalAccessCallback() {

					@Override
					public void accessIsProvided() {
						Intent intent;

						switch (type) {
							case Music:
								Music m = (Music) mediaEntity;
								String ID = getCurrentCategoryId();
								// The player gets the whole loaded list together with the
								// collection id and current title, not just the tapped track.
								CategoryInfo info = CategoryInfo.collectionsCategory(ID, mCurrentCategoryTitle);
								mPlayerLauncher.startPlayerActivityForMusic(getActivity(), m, mDataList, info);
								break;

							case Movie:
								AnalyticsEventLogger analytics = AnalyticsEventLogger.getInstance();
								if (analytics.isAnalyticsEnabled()) {
									analytics.vodViewedById("collections");
								}

								ChannelVideoItemEntity entity = (ChannelVideoItemEntity) mediaEntity;
								intent = new Intent(getActivity(), VideoLibraryCardActivity.class);
								intent.putExtra("ID", entity.getId());

								// If both flags are set, ivi wins because it is written last under
								// the same key.
								if (entity.isAmedia()) {
									intent.putExtra("MEDIA_ID", "amedia");
								}

								if (entity.isIvi()) {
									intent.putExtra("MEDIA_ID", "ivi");
								}
								getActivity().startActivity(intent);
								break;

							default:
								break;
						}
					}
				};

				// A detached fragment skips the check, so nothing opens.
				if (getActivity() != null) {
					SocialButtonsController.checkIfUnderParentalControl(mediaEntity, getActivity(), callback);
				}
			} else {
				// In list mode the tapped entry is a collection; once access is granted, its
				// content loads with the tapped position and a null offset, meaning a first page.
				final MediaEntity currentVideoItem = (MediaEntity) mDataList.get(position);

				if (currentVideoItem.getId().equals("130349")) {
					BusWrapper.INSTANCE.post(new CollectionUseEvent("TV1000", "Enter"));
				}

				ParentalAccessCallback callback = new ParentalAccessCallback() {

					@Override
					public void accessIsProvided() {
						String collectionId = currentVideoItem.getId();
						downloadCollectionContent(collectionId, position, null);
					}
				};
				if (getActivity() != null) {
					SocialButtonsController.checkIfUnderParentalControl(currentVideoItem, getActivity(), callback);
				}
			}
		}
	};

	/**
	 * Replaces the grid with a new instance of clazz built through its Context constructor, then
	 * reapplies padding and scrollbar settings. The new grid carries no listeners, so
	 * setGridListener must run again for clicks and paging to work.
	 */
	protected void resetGrid(Class<S> clazz) {
		try {
			mRelativeRoot.removeView(mGrid);
			mGrid = (GridViewWithHeaderAndFooter) clazz.getConstructor(Context.class).newInstance(getActivity());
			mGrid.setPadding(
					(int) getResources().getDimension(R.dimen.grid_content_videoposter_lrp),
					(int) getResources().getDimension(R.dimen.grid_content_videoposter_tbp),
					(int) getResources().getDimension(R.dimen.grid_content_videoposter_lrp),
					(int) getResources().getDimension(R.dimen.grid_content_videoposter_tbp)
			);
			mGrid.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			// With padding and clipToPadding off, items can scroll into the padded edges instead
			// of being cut at them.
			mGrid.setClipToPadding(false);
			mRelativeRoot.addView(mGrid);
		} catch (java.lang.InstantiationException e) {
			Log.e(TAG, "Can't create grid", e);
		} catch (IllegalAccessException e) {
			Log.e(TAG, "Can't create grid", e);
		} catch (InvocationTargetException e) {
			Log.e(TAG, "Can't create grid", e);
		} catch (NoSuchMethodException e) {
			Log.e(TAG, "Can't create grid", e);
		}
	}

	public void setCollectionID(String collectionID) {
		mCollectionID = collectionID;
		// Keeps the floating-buttons manager on the same id that getCurrentCategoryId reports, and
		// that id still prefers the argument over the new value.
		mFloatingButtonsManager.setCurrentCategoryId(getCurrentCategoryId());
	}

	public String getCollectionID() {
		return mCollectionID;
	}

	protected void updateVisibilityForContent() {
		mArrow.setVisibility(View.VISIBLE);
	}

	@Override
	public void swapData(String offset) {
		String ID = getCurrentCategoryId();
		mCollectionTitle = getStringParam(COLLECTION_TITLE);

		if (!StringUtils.nullOrEmpty(ID)) {
			// Example: with id "7" and a null offset, the first page loads; with offset "40" a
			// page loads only if mHasMore is true. Without an id, only a null offset reloads the
			// list, so scroll paging never reloads it.
			if (StringUtils.nullOrEmpty(offset) || mHasMore) {
				setIsShowingContent(true);
				downloadCollectionContent(ID, -1, offset);
			}
		} else {
			if (offset == null) {
				updateVisibility();
				downloadCollections();
				setTitle();
			}
		}
	}

	protected void downloadCollectionContent(String collectionID, int currentPosition, String offset) {
		// Switches to content mode and records the id; only a first page (empty offset) shows the
		// activity's progress view.
		setIsShowingContent(true);
		setCollectionID(collectionID);

		if (getActivity() != null && StringUtils.nullOrEmpty(offset)) {
			((VideoContentActivity) getActivity()).getFragmentProgress().setVisibility(View.VISIBLE);
		}

	}

	public void downloadCollections() {
		// Clearing the stored id makes getCurrentCategoryId return an empty value unless the
		// argument holds an id.
		setCollectionID("");
		if (getActivity() != null) {
			((VideoContentActivity) getActivity()).getFragmentProgress().setVisibility(View.VISIBLE);
			// The grid's paging spinner is hidden and the activity-wide progress view is shown
			// instead.
			mGridUpdateProgressBar.setVisibility(View.GONE);
			setIsShowingContent(false);
			updateVisibility();
			mCategoryName.setText(R.string.collections);
		}
	}

	/**
	 * True while a collection's content is shown, false while the collection list is; item clicks
	 * and long clicks branch on it.
	 */
	private boolean isShowingContent;

	public boolean isShowingContent() {
		return isShowingContent;
	}

	protected void setIsShowingContent(boolean isShowingContent) {
		this.isShowingContent = isShowingContent;
	}

	private final class CollectionLongClickListener extends FloatingButtonsLongClickListener {

		public CollectionLongClickListener(IAdapterForFloatingButtons adapterForFile, boolean isControllable, boolean isAutorized, boolean isFavorable, FloatingButtonsManager floatingButtonsManager) {
			super(adapterForFile, isControllable, isAutorized, isFavorable, CollectionsFragment.this.type, floatingButtonsManager);
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
			// Read on each long click, so a login or logout since the grid was set up is picked
			// up.
			boolean isAutorized = ApiParamsHolder.getHolder().getAuthorizationStatus();
			// Content items are always playable, and can be controlled and favourited only when
			// authorized; collections in the list are never playable or favourable.
			if (CollectionsFragment.this.isShowingContent()) {
				super.setIsControllable(isAutorized);
				super.setIsFavorable(isAutorized);
				super.setIsPlayable(true);
				if (CollectionsFragment.this.type == ContentType.Music) {
					// Music long clicks hand over the whole loaded list, not just the pressed
					// item.
					super.setMusic(CollectionsFragment.this.mDataList);
				}
				super.setTitle(CollectionsFragment.this.mCurrentCategoryTitle);
			} else {
				super.setIsControllable(isAutorized);
				super.setIsFavorable(false);
				super.setIsPlayable(false);
			}


			return super.onItemLongClick(adapterView, view, position, id);
		}
	}

}
