/*
 * Lists radio channels on top of ChannelAdapter: each row shows a number, the channel title and
 * its first upcoming show, and the row of the playing station shows a radio button. getView caches
 * each row's holder in mHolders by item id and calls updateRadioButton, which compares that id
 * with mPlayingId and mIsRadioPlaying. The setters only store state, so buttons change on the next
 * updateRadioButton call.
 */
package ua.solletec.olltv.ui.tablet.adapters.radio;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.NextShowEntity;
import ua.solletec.olltv.ui.common.adapters.ChannelAdapter;

public class RadioAdapter extends ChannelAdapter {
	
	private static final String TAG = "RadioAdapter";
	/**
	 * Last id handled as playing, or -1 before any; its button is hidden once playback stops or
	 * another id plays.
	 */
	private int mPrevPlayingElement = -1;
	private SparseArray<ViewHolder> mHolders = new SparseArray<ChannelAdapter.ViewHolder>();
	private int mPlayingId = -1;
	private boolean mIsRadioPlaying;

	public RadioAdapter(int lastTabId, int layoutRes) {
		super(lastTabId, layoutRes);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (view != null) {
			// Cached first, so updateRadioButton can find this row by its id.
			mHolders.put((int)getItemId(position), (ViewHolder) view.getTag());
			updateRadioButton((int)getItemId(position));
		} else {
			return convertView;
		}
		return view;
	}
	
	@Override
	protected void setViewTextFields(ViewHolder holder, View convertView, ViewGroup parent, int position) {
		ChannelVideoItemEntity channel = mChannels.get(position);
		Log.i(TAG, channel.toString());
		updateIcons(holder, channel, position);
		// Shows one more than the value channelsMap holds for this channel number: a stored 0
		// shows as 1.
		holder.getNumberOfElement().setText(formatNumber(OllTvApplication.channelsMap.get(channel.getChannelNumber()) + 1));
		holder.getNumberOfElement().setTextColor(convertView.getResources().getColorStateList(R.color.content_secondary_color));

		List<NextShowEntity> nameShows = channel.getNextShows();
        holder.getFirstTextLine().setText(channel.getTitle());
        if(nameShows.size() > 0) {
            holder.getSecondTextLine().setText(nameShows.get(0).getName());
            holder.getSecondTextLine().setTextColor(parent.getResources().getColorStateList(R.color.content_secondary_color));
            holder.getSecondTextLine().setVisibility(View.VISIBLE);
        } else
            holder.getSecondTextLine().setVisibility(View.GONE);
        // Null-checked since a holder may lack these views.
        if (holder.getNowTime() != null) {
			holder.getNowTime().setVisibility(View.GONE);	
		}
		if (holder.getNextTime() != null) {
			holder.getNextTime().setVisibility(View.GONE);
		}
	}
	
	@Override
	protected int getLayout(ViewGroup parent) {
		if (parent.getResources().getBoolean(R.bool.isTablet)) {
			return R.layout.item_of_radio_list;
		}
		return R.layout.item_of__phone_radio_list;
	}
	
	public int getPlayingId() {
		return mPlayingId;
	}
	
	public void setPlayingId(int playingId) {
		Log.i(TAG, "setPlayingId " + playingId);
		mPlayingId = playingId;
	}
	
	public void updateRadioButton(int currentId) {
		Log.i(TAG, "Current id " + currentId + " playingElement " + mPlayingId);
		if (mHolders.get(currentId) != null) {
			// Example: previous 5, playing 7, playback on: row 7 shows its button, row 5's is
			// hidden and 7 becomes the previous id. After playback stops, the same call for 7
			// skips showing and hides 7's button through the previous-id branch.
			if (currentId == mPlayingId) {
				if (mIsRadioPlaying) {					
					mHolders.get(currentId).getRadioListButton().setVisibility(View.VISIBLE);
				}
				if (mPrevPlayingElement != -1 && (!mIsRadioPlaying || mPrevPlayingElement != mPlayingId)) {
					mHolders.get(mPrevPlayingElement).getRadioListButton().setVisibility(View.INVISIBLE);
				}
				mPrevPlayingElement = mPlayingId;
			} else {
				mHolders.get(currentId).getRadioListButton().setVisibility(View.INVISIBLE);
			}
		}
	}
	
	public boolean isRadioPlaying() {
		return mIsRadioPlaying;
	}
	
	public void setIsRadioPlaying(boolean isRadioPlaying) {
		mIsRadioPlaying = isRadioPlaying;
	}
}
