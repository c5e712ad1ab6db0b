/*
 * Feeds a list of channels into a list view, one row per ChannelVideoItemEntity. getView reuses a
 * recycled row or inflates the phone or tablet layout, and keeps the row's holder in both the view
 * tag and the shared mViewHolder field. It then applies the selected or unselected colours, binds
 * text and status icons through setViewTextFields and updateIcons, and loads the channel icon with
 * Picasso. swapData installs a new list, and notifyDataSetChanged prunes it to favourites when
 * that mode is on.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.NextShowEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.interfaces.SwapAdapter;
import ua.solletec.olltv.utils.StringUtils;

public class ChannelAdapter extends SelectableListAdapter implements SwapAdapter, IAdapterForFloatingButtons {
    private final static String TAG = ChannelAdapter.class.getSimpleName();

    /**
     * Holder of the row getView is currently binding; getView stores it in a new row's tag right
     * after fillViewHolder, so overrides of fillViewHolder must assign it.
     */
    protected ViewHolder mViewHolder;

    /**
     * Held by reference: swapData stores the caller's list itself, and favourites-only filtering
     * removes items from that same list object.
     */
    protected List<ChannelVideoItemEntity> mChannels = new ArrayList<>();

    private boolean          mIsFavoritesOnly;
    private boolean          mIsNeedToUpdateIcons;
    /**
     * True only through the three-argument constructor; it switches to popup text colours and
     * hides the right chevron on every row.
     */
    private boolean          mIsPlayerPopup = false;

    public ChannelAdapter() {
        super();
        setIsNeedToUpdateIcons(true);
    }

    /**
     * Chains to the two-argument constructor, which chains to the no-argument one, so icon loading
     * is enabled and colours are set before the popup flag.
     */
    public ChannelAdapter(int selectedColor, int notSelectedColor, boolean isPopup) {
        this(selectedColor, notSelectedColor);
        this.mIsPlayerPopup = isPopup;
    }

    public ChannelAdapter(int selectedColor, int notSelectedColor) {
        this();
        this.mSelectedColor   = selectedColor;
        this.mNotSelectedColor = notSelectedColor;
    }

    @Override
    public int getCount() {
        return mChannels != null ? mChannels.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mChannels.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the entity id when it is not null, otherwise the channel number, parsed as a long:
        // id "1234" gives 1234, and with a null id, channel number "15" gives 15. A non-numeric
        // string makes Long.parseLong throw NumberFormatException.
        return mChannels.get(i).getId() != null ? Long.parseLong(mChannels.get(i).getId()) : Long.parseLong(mChannels.get(i).getChannelNumber());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Without a parent no layout can be inflated and no resources read, so the given view,
        // possibly null, is returned unbound.
        if (parent == null) {
            return convertView;
        }
        // A recycled row already carries its holder in the tag; a new row is tagged here, which
        // the style methods rely on because they read the holder back from the tag.
        if (convertView != null) {
            mViewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getLayout(parent), parent, false);
            fillViewHolder(convertView);
            convertView.setTag(mViewHolder);
        }

        // Every row is restyled, because a recycled row may have been the chosen one.
        if (getCurrentElement() != position) {
            setNotChosenStyle(convertView);
        } else {
            setChosenStyle(convertView);
        }

        if (mChannels.size() > 0) {
            ChannelVideoItemEntity channelVideoItem = mChannels.get(position);
            if (channelVideoItem != null) {
                // Text fields are bound for every channel; the icon is loaded only when the
                // channel has a non-empty icon path.
                setViewTextFields(mViewHolder, convertView, parent, position);
                if (!StringUtils.nullOrEmpty(channelVideoItem.getIconPath())) {
                    // With icon updates off, the recycled row keeps whatever image it showed
                    // before.
                    if (mIsNeedToUpdateIcons) {
                        PicassoHelper.INSTANCE
                                .load(channelVideoItem.getIconPath())
                                .placeholder(R.drawable.radio_channel_icon_placeholder)
                                .into(mViewHolder.getChannelIcon());
                    }
                } else if (mIsNeedToUpdateIcons) {
                    // Loading a null path with a placeholder makes Picasso cancel any earlier
                    // request on this ImageView and show the placeholder, so a recycled row does
                    // not keep another channel's icon.
                    PicassoHelper.INSTANCE.load((String) null).placeholder(R.drawable.radio_channel_icon_placeholder).into(mViewHolder.getChannelIcon());
                }
            }
        }

        return convertView;
    }

    /**
     * Left-pads to three digits: 7 gives "007", 42 gives "042", and 512 stays "512". Values of
     * 1000 and above fall through to the plain String.valueOf result.
     */
    protected String formatNumber(int number){
        String result = String.valueOf(number);
        if(number < 10){
            result = "00" + Integer.toString(number);
        } else if(number < 100){
            result = "0" + Integer.toString(number);
        } else if(number < 1000){
            result = Integer.toString(number);
        }
        return result;
    }

    /**
     * updateIcons runs first, then the number, visibility and the two text lines. Later steps can
     * overwrite the second line set earlier.
     */
    protected void setViewTextFields(final ViewHolder holder, View convertView, ViewGroup parent, int position) {
        final ChannelVideoItemEntity channelVideoItem = mChannels.get(position);

        updateIcons(holder, channelVideoItem, position);

        // channelsMap maps the channel number to a zero-based position that is shown one-based, so
        // position 4 becomes "005". When the number has no entry, the number text is not changed
        // and a recycled row keeps its previous text.
        if (OllTvApplication.channelsMap.get(channelVideoItem.getChannelNumber()) != null) {
            int sequence = OllTvApplication.channelsMap.get(channelVideoItem.getChannelNumber());
            holder.getNumberOfElement().setText(formatNumber(sequence+1));
        }
        holder.getNumberOfElement().setTextColor(convertView.getResources().getColorStateList(R.color.dark_grey));

        final List<NextShowEntity> nextShows = channelVideoItem.getNextShows();
        final boolean isTablet = parent.getContext().getResources().getBoolean(R.bool.isTablet);
        if (channelVideoItem.isOwnChannel() && AppFactory.getFeatureManager().isNewUINeeded() && !isTablet) {
            holder.getNextTime().setVisibility(View.GONE);
        } else {
            holder.getNextTime().setVisibility(View.VISIBLE);
        }
        if(holder.getNowTime() != null && AppFactory.getFeatureManager().isNewUINeeded() && !isTablet){
            holder.getNowTime().setVisibility(View.GONE);
        }

        // An own channel uses its title and other channels use the first show's name. With no
        // shows, other channels get the no_tv text and own channels get their menu title.
        if (nextShows.size() > 0) {
            holder.getFirstTextLine().setText(channelVideoItem.isOwnChannel() ? channelVideoItem.getTitle() : nextShows.get(0).getName());
            if(channelVideoItem.isOwnChannel() && AppFactory.getFeatureManager().isNewUINeeded()){
                holder.getSecondTextLine().setText(nextShows.get(0).getName());
            }
        } else  if (!channelVideoItem.isOwnChannel()) {
            holder.getFirstTextLine().setText(R.string.no_tv);
        } else {
            holder.getFirstTextLine().setText(channelVideoItem.getMenuTitle());
        }

        // Two shows are needed because other channels display the second show as the next one; own
        // channels always display the first show's name here.
        if (nextShows.size() > 1) {
            holder.getSecondTextLine().setText(channelVideoItem.isOwnChannel() ? nextShows.get(0).getName() : nextShows.get(1).getName());
            if(channelVideoItem.isOwnChannel() && AppFactory.getFeatureManager().isNewUINeeded()){
                holder.getSecondTextLine().setText(nextShows.get(0).getName());
            }
            holder.getSecondTextLine().setTextColor(parent.getResources().getColorStateList(R.color.dark_grey));
            if (holder.getNextTime() != null)
                holder.getNextTime().setTextColor(parent.getResources().getColorStateList(R.color.dark_grey));
            // A start time that cannot be parsed is logged and replaced by "00:00"; own channels
            // get an empty time either way.
            try {
                String startTime = nextShows.get(1).getStartHoursAndMinutes();
                // Because && binds tighter than ||, this reads as (time view present and old UI)
                // or tablet.
                if(holder.getNextTime() != null && !AppFactory.getFeatureManager().isNewUINeeded() || isTablet) {
                    holder.getNextTime().setText(channelVideoItem.isOwnChannel() ? "" : startTime);
                }
            } catch (ParseException error) {
                Log.e(TAG, "Can't parse date from json.", error);
                if(holder.getNextTime() != null && !AppFactory.getFeatureManager().isNewUINeeded() || isTablet) {
                    holder.getNextTime().setText(channelVideoItem.isOwnChannel() ? "" : "00:00");
                }
            }
        } else {
            holder.getSecondTextLine().setText(R.string.no_tv);
            if(holder.getNextTime() != null && !AppFactory.getFeatureManager().isNewUINeeded() || isTablet) {
                holder.getNextTime().setText(channelVideoItem.isOwnChannel() ? "" : "00:00");
            }
        }
    }

    /**
     * Sets lock, trolley, favourite and chevron visibility for one row, skipping optional views
     * missing from the layout. A lock or trolley that becomes visible hides the chevron.
     */
    protected void updateIcons(final ViewHolder holder, final ChannelVideoItemEntity channelVideoItem, int position) {
        // If channel is free and is under parental protection - show lock icon
        if (holder.mLockIcon != null) {
            if (channelVideoItem.isUnderParentalProtect() && channelVideoItem.isFree()) {
                holder.mLockIcon.setVisibility(View.VISIBLE);
                if(holder.mRightArrow != null) {
                    holder.mRightArrow.setVisibility(View.GONE);
                }
            } else {
                holder.mLockIcon.setVisibility(View.GONE);
            }
        }

        // If channel is payed - show trolley icon
        if (holder.mTrolleyIcon != null) {
            if (channelVideoItem.isFree()) {
                holder.mTrolleyIcon.setVisibility(View.GONE);
            } else {
                holder.mTrolleyIcon.setVisibility(View.VISIBLE);
                if(holder.mRightArrow != null) {
                    holder.mRightArrow.setVisibility(View.GONE);
                }
            }
        }

        if(holder.mTrolleyIcon != null && holder.mTrolleyIcon.getVisibility() == View.VISIBLE && !channelVideoItem.isUnderParentalProtect()) {
            holder.mLockIcon.setVisibility(View.GONE);
        }

        // Check favorite
        if (channelVideoItem.isFavorite() && ApiParamsHolder.getHolder().getAuthorizationStatus()) {
            holder.mFavIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mFavIcon.setVisibility(View.GONE);
        }

        // The chevron is shown only with the new UI and only when the lock and trolley views both
        // exist and neither is visible; otherwise it keeps its earlier state from this call or
        // from the recycled row.
        if(holder.mLockIcon != null && holder.mLockIcon.getVisibility() != View.VISIBLE && holder.mTrolleyIcon != null && holder.mTrolleyIcon.getVisibility() != View.VISIBLE && holder.mRightArrow != null && AppFactory.getFeatureManager().isNewUINeeded()) {
            holder.mRightArrow.setVisibility(View.VISIBLE);
        }
        if(mIsPlayerPopup && holder.mRightArrow != null) {
            holder.mRightArrow.setVisibility(View.GONE);
        }
    }

    @Override
    public void setNotChosenStyle(View view) {
        super.setNotChosenStyle(view);
        // Reads the holder from the tag, so getView must have tagged the view first.
        ViewHolder holder = (ViewHolder) view.getTag();
        ColorStateList colorStateList = view.getResources().getColorStateList(mIsPlayerPopup ? R.color.popup_channels_not_selected_text : R.color.content_main_color);
        holder.getFirstTextLine().setTextColor(colorStateList);
        if(holder.getNowTime() != null) {
            holder.getNowTime().setTextColor(colorStateList);
        }
    }

    @Override
    public void setChosenStyle(View view) {
        if (view == null) {
            return;
        }
        super.setChosenStyle(view);
        ViewHolder holder = (ViewHolder) view.getTag();
        ColorStateList colorStateList = view.getResources().getColorStateList(mIsPlayerPopup ? R.color.popup_channels_selected_text : R.color.selected_text_color);
        holder.getFirstTextLine().setTextColor(colorStateList);
        if(holder.getNowTime() != null) {
            holder.getNowTime().setTextColor(colorStateList);
        }
    }

    /**
     * Builds a fresh row for the position through getView with no recycled view, then styles it.
     * The new row is not attached to parent, and the call also replaces mViewHolder.
     */
    public void setChosenStyle(int element, ViewGroup parent) {
        if(parent == null){
            return;
        }
        View item = getView(element, null, parent);
        setChosenStyle(item);
    }

    @Override
    public void swapData(List dataList) {
        this.mChannels = (List<ChannelVideoItemEntity>) dataList;
        notifyDataSetChanged();
    }

    public void clear() {
        swapData(new ArrayList<ChannelVideoItemEntity>());
    }

    protected int getLayout(ViewGroup parent) {
        if (parent.getResources().getBoolean(R.bool.isTablet)) {
            return R.layout.item_of_chanel_list;
        } else {
            return R.layout.item_of_chanel_list_phone;
        }
    }

    protected void fillViewHolder(View convertView) {
        mViewHolder = new ViewHolder(convertView);
    }

    public boolean isFavoritesOnly() {
        return mIsFavoritesOnly;
    }

    public void setFavoritesOnly(boolean isFavoritesOnly) {
        this.mIsFavoritesOnly = isFavoritesOnly;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mIsFavoritesOnly) {
            // Walks backwards so a removal does not shift indices still to be visited: with A
            // (favourite), B, C (favourite), it removes B and keeps A and C. Filtering runs on
            // every notify.
            for (int i = mChannels.size() - 1; i >= 0; --i) {
                if (!mChannels.get(i).isFavourite()) {
                    mChannels.remove(i);
                }
            }
        }
        super.notifyDataSetChanged();
    }

    public void setIsNeedToUpdateIcons(boolean isNeedToUpdateIcons) {
        this.mIsNeedToUpdateIcons = isNeedToUpdateIcons;
    }

    /**
     * ButterKnife.bind fills the fields in the constructor; the trolley, lock, time, radio button
     * and chevron views may stay null when the layout lacks them.
     */
    public static class ViewHolder {
        @BindView(R.id.number_of_chanel) TextView  mNumberOfElement;
        @BindView(R.id.chanel_image)     ImageView mChannelIcon;
        @BindView(R.id.trolley_img)      ImageView mTrolleyIcon;
        @BindView(R.id.lock_img)         ImageView mLockIcon;
        @BindView(R.id.fav_img)          ImageView mFavIcon;
        @BindView(R.id.first_text_line)  TextView  mFirstTextLine;
        @BindView(R.id.second_text_line) TextView  mSecondTextLine;
        @BindView(R.id.now_shows_time)   TextView  mNowTime;
        @BindView(R.id.next_shows_time)  TextView  mNextTime;
        @BindView(R.id.radio_list_button) ImageView mRadioListButton;
        @BindView(R.id.right_chevron)    ImageView mRightArrow;

        public ViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }

        public ImageView getChannelIcon() {
            return mChannelIcon;
        }

        public TextView getSecondTextLine() {
            return mSecondTextLine;
        }

        public TextView getNextTime() {
            return mNextTime;
        }

        public TextView getFirstTextLine() {
            return mFirstTextLine;
        }

        public TextView getNowTime() {
            return mNowTime;
        }

        public TextView getNumberOfElement() {
            return mNumberOfElement;
        }

        public ImageView getRadioListButton() {
            return mRadioListButton;
        }
    }
}
