/*
 * Backs a sticky-header list of phone search results, showing videos, TV channels and TV programs
 * as three row kinds, each under its own section header. The constructor keeps only items whose
 * type id is 1–9 or 12, and getType sorts each one: 1–9 is a video, 12 without a channel item id
 * is a channel, and 12 with one is a program. getView and getHeaderView both dispatch on that
 * type. They either inflate a layout or reuse a recycled view through the holder stored in its
 * tag. The fragment passed in supplies the channel name and logo maps that are read while rows are
 * bound.
 */
package ua.solletec.olltv.ui.phone.adapters.search;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.search.SearchEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.phone.fragments.search.SearchFragmentPhone;
import ua.solletec.olltv.utils.StringUtils;

public class PhoneSearchAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Holds the section title view; getHeaderView stores one in each header view's tag, so a
     * recycled header skips the id lookup.
     */
    protected static class HeaderViewHolder {
        @BindView(R.id.header)
        protected TextView header;

        public HeaderViewHolder(View root) {
            // ButterKnife.bind fills the annotated fields through the matching _ViewBinding class,
            // which fails if an id is not found under root.
            ButterKnife.bind(this, root);
        }

        public TextView getHeader() {
            return header;
        }
    }

    /**
     * Program and channel rows share the logo, online-mark and top-line ids, so getChannelView and
     * getProgramView tell recycled rows apart by the class of the holder in the tag.
     */
    public static class ProgramsViewHolder {
        @BindView(R.id.channel_logo)
        protected ImageView channelLogo;
        @BindView(R.id.online_mark)
        protected ImageView onlineMark;
        @BindView(R.id.top_line)
        protected TextView topLineText;
        @BindView(R.id.program_time)
        protected TextView time;
        @BindView(R.id.channel_name)
        protected TextView channelName;

        public ProgramsViewHolder(View root) {
            ButterKnife.bind(this, root);
        }

        public ImageView getChannelLogo() {
            return channelLogo;
        }

        public ImageView getOnlineMark() {
            return onlineMark;
        }

        public TextView getTopLineText() {
            return topLineText;
        }

        public TextView getTime() {
            return time;
        }

        public TextView getChannelName() {
            return channelName;
        }
    }

    /**
     * Views of a channel row; getChannelView puts the same title on both the top and the bottom
     * line.
     */
    public static class ChannelsViewHolder {
        @BindView(R.id.channel_logo)
        protected ImageView channelLogo;
        @BindView(R.id.online_mark)
        protected ImageView onlineMark;
        @BindView(R.id.top_line)
        protected TextView topLineText;
        @BindView(R.id.bottom_line)
        protected TextView bottomLineText;

        public ChannelsViewHolder(View root) {
            ButterKnife.bind(this, root);
        }

        public ImageView getChannelLogo() {
            return channelLogo;
        }

        public ImageView getOnlineMark() {
            return onlineMark;
        }

        public TextView getTopLineText() {
            return topLineText;
        }

        public TextView getBottomLineText() {
            return bottomLineText;
        }
    }

    /**
     * mLock, mTrolley and mBackground have no getters, so getVideoView reads them directly as
     * fields of this nested class.
     */
    public static class VideosViewHolder {
        @BindView(R.id.poster)
        protected ImageView poster;
        @BindView(R.id.poster_name)
        protected TextView posterName;
        @BindView(R.id.tv_country_year_genres)
        protected TextView tvCountryYearGenres;
        @BindView(tv.xtra.app.R.id.lock)
        protected ImageView mLock;
        @BindView(R.id.trolley)
        protected ImageView mTrolley;
        @BindView(R.id.grey_background)
        protected ImageView mBackground;
        @BindView(R.id.shader)
        protected View shader;
        @BindView(R.id.ivLBLabel)
        protected ImageView ivLBLabel;
        @BindView(R.id.ivBadge)
        protected ImageView ivBadge;


        public VideosViewHolder(View root) {
            ButterKnife.bind(this, root);
        }

        public ImageView getPoster() {
            return poster;
        }

        public TextView getPosterName() {
            return posterName;
        }

        public TextView getCountryYearGenres() {
            return tvCountryYearGenres;
        }

        public View getShader() {
            return shader;
        }

        public ImageView getIvLBLabel() {
            return ivLBLabel;
        }

        public ImageView getIvBadge() {
            return ivBadge;
        }
    }

    private static final String TAG = "PhoneSearchAdapter";
    /**
     * These are the values getType returns, and getView, getHeaderView and getHeaderNameId switch
     * on them; an item matching none of the rules gets the empty string instead.
     */
    public static final String TYPE_VIDEO = "type_video";
    public static final String TYPE_CHANNELS = "type_channel";
    public static final String TYPE_PROGRAMS = "type_programs";
    /**
     * Once the constructor gets a non-null list, this is that same list object, so items its owner
     * adds later are counted by getCount.
     */
    protected List<SearchEntity> items;
    /**
     * Overwritten by every getType call, so it only holds the type of the last position asked for.
     */
    protected String type;
    /**
     * The four holder fields keep whichever holder the last getView or getHeaderView call bound;
     * each call replaces them before use, so they carry nothing between rows.
     */
    protected HeaderViewHolder mHeaderViewHolder;
    protected ProgramsViewHolder viewHolderPrograms;
    protected ChannelsViewHolder viewHolderChannels;
    protected VideosViewHolder viewHolderVideos;
    protected SearchFragmentPhone mFragment;

    /**
     * The given list is filtered in place and kept, and a null list gives an empty adapter. The
     * fragment supplies the channel name and logo maps used when binding rows.
     */
    public PhoneSearchAdapter(List<SearchEntity> searchEntityList, SearchFragmentPhone fragment) {
        items = filterItems(searchEntityList);
        mFragment = fragment;
    }

    private List<SearchEntity> filterItems(List<SearchEntity> searchEntityList) {
        List<SearchEntity> filtered = new ArrayList<>();
        if (searchEntityList != null) {
            for (SearchEntity entity : searchEntityList) {
                // The type id is read as a number for each item: 1–9 are video types and 12 covers
                // channels and programs, so for example 0 or 10 is logged and dropped.
                int id = Integer.valueOf(entity.getTypeId());
                if (id > 0 && id < 10 || id == 12)
                    filtered.add(entity);
                else Log.d(TAG, "filterItems() called with: " + "filtered item = [" + entity + "]");
            }
            // the fragment appends the next pages to its own list: keep that list, filtered in place
            searchEntityList.clear();
            // Returning the caller's own list, not the new one, keeps the adapter and the fragment
            // on a single shared list.
            searchEntityList.addAll(filtered);
            return searchEntityList;
        }

        // A null input gets a fresh empty list, so items is non-null once the constructor returns.
        return filtered;
    }

    @Override
    public SearchEntity getItem(int position) {
        // List.get throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list is filtered or grows.
        return position;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getHeaderId(int i) {
        // StickyListHeaders draws one header over each run of adjacent rows that share a header
        // id, so the order of the items decides how many headers appear.
        return getHeaderNameId(i);
    }

    @Override
    public View getHeaderView(int i, View convertView, ViewGroup parent) {
        // A recycled header brings its holder in the tag; a newly inflated one gets a holder
        // created and stored for its next reuse.
        if (convertView != null) {
            mHeaderViewHolder = (HeaderViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search_phone_header, parent, false);
            mHeaderViewHolder = new HeaderViewHolder(convertView);
            convertView.setTag(mHeaderViewHolder);
        }

        // An item of no known type keeps whatever text the recycled header showed before.
        switch (getType(i)) {
            case TYPE_VIDEO:
                mHeaderViewHolder.getHeader().setText(parent.getContext().getString(R.string.video_library_uppercase_header));
                break;
            case TYPE_CHANNELS:
                mHeaderViewHolder.getHeader().setText(parent.getContext().getString(R.string.tv_channels_header));
                break;
            case TYPE_PROGRAMS:
                mHeaderViewHolder.getHeader().setText(parent.getContext().getString(R.string.tv_programs_header));
                break;
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row builder checks the recycled view's tag itself, because the list may hand back a
        // row of another kind.
        switch (getType(position)) {
            case TYPE_VIDEO:
                return getVideoView(position, convertView, parent);
            case TYPE_CHANNELS:
                return getChannelView(position, convertView, parent);
            case TYPE_PROGRAMS:
                return getProgramView(position, convertView, parent);
        }
        // Reached only for an item that getType leaves untyped; the recycled view comes back
        // unchanged, or null if there was none.
        return convertView;
    }

    /**
     * Channels give 0, programs 1 and videos 2; the fallback 0 puts an untyped item under the
     * channel header id.
     */
    private long getHeaderNameId(int i) {
        switch (getType(i)) {
            case TYPE_VIDEO:
                return 2;
            case TYPE_CHANNELS:
                return 0;
            case TYPE_PROGRAMS:
                return 1;
        }
        return 0;
    }

    public String getType(int i) {
        // The type is worked out again from the item on every call, not cached per position.
        int videoTypeId = Integer.valueOf(items.get(i).getTypeId());
        String channelItemId = items.get(i).getChannelItemId();
        type = "";
        // Example: type id 5 gives TYPE_VIDEO whatever the channel item id is; 12 with a null
        // channel item id gives TYPE_CHANNELS; 12 with any non-null one gives TYPE_PROGRAMS; 11
        // gives the empty string.
        if(videoTypeId > 0 && videoTypeId < 10)
            type = TYPE_VIDEO;
        else if(videoTypeId == 12 && channelItemId == null)
            type = TYPE_CHANNELS;
        else if(videoTypeId == 12)
            type = TYPE_PROGRAMS;

        return type;
    }

    public View getChannelView(int position, View convertView, ViewGroup parent) {
        // The recycled view is reused unless its tag holds a program or video holder; any other
        // tag is cast to ChannelsViewHolder.
        if (convertView != null && !(convertView.getTag() instanceof ProgramsViewHolder)
                && !(convertView.getTag() instanceof VideosViewHolder)) {
            viewHolderChannels = (ChannelsViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_of_search_tv_channels_phone, parent, false);
            viewHolderChannels = new ChannelsViewHolder(convertView);
            convertView.setTag(viewHolderChannels);
        }

        setChannelOnlineMark(position, viewHolderChannels, parent.getContext());

        // Channels look up their logo by the item's own id, while programs use the channel item
        // id. String.valueOf turns a missing map entry into the text "null" before it reaches
        // Picasso.
        String channelImage = String.valueOf(mFragment.getChannelsLogoMap().get(items.get(position).getId()));
        PicassoHelper.INSTANCE.load(channelImage).into(viewHolderChannels.getChannelLogo());
        viewHolderChannels.getTopLineText().setText(items.get(position).getTitle());
        viewHolderChannels.getBottomLineText().setText(items.get(position).getTitle());

        return convertView;
    }

    public View getProgramView(int position, View convertView, ViewGroup parent) {
        // Same reuse test as getChannelView, excluding channel and video holders instead.
        if (convertView != null && !(convertView.getTag() instanceof ChannelsViewHolder)
                && !(convertView.getTag() instanceof VideosViewHolder)) {
            viewHolderPrograms = (ProgramsViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_of_search_tv_programs_phone, parent, false);
            viewHolderPrograms = new ProgramsViewHolder(convertView);
            convertView.setTag(viewHolderPrograms);
        }

        setProgramOnlineMark(position, viewHolderPrograms, parent.getContext());

        // The name and logo are both keyed by the program's channel item id, the same value that
        // made getType treat the item as a program.
        String channelName = String.valueOf(mFragment.getChannelsNameMap().get(items.get(position).getChannelItemId()));
        viewHolderPrograms.getChannelName().setText(channelName);

        String channelImage = String.valueOf(mFragment.getChannelsLogoMap().get(items.get(position).getChannelItemId()));
        PicassoHelper.INSTANCE.load(channelImage).into(viewHolderPrograms.getChannelLogo());
        viewHolderPrograms.getTopLineText().setText(items.get(position).getTitle());
        // The time line shows getReleaseDate() exactly as stored, with no formatting here.
        viewHolderPrograms.getTime().setText(items.get(position).getReleaseDate());

        return convertView;
    }

    public View getVideoView(int position, View convertView, ViewGroup parent) {
        if (convertView != null && !(convertView.getTag() instanceof ProgramsViewHolder)
                && !(convertView.getTag() instanceof ChannelsViewHolder)) {
            viewHolderVideos = (VideosViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_of_search_video_phone, parent, false);
            viewHolderVideos = new VideosViewHolder(convertView);
            convertView.setTag(viewHolderVideos);
        }

        // Placeholder choice: an ivi item, when the feature manager allows ivi branding, gets
        // ivi_placeholder; otherwise an Amedia item gets the Amedia placeholder; anything else
        // gets the film placeholder. An ivi item with branding off therefore falls through to the
        // Amedia check.
        int defImg = (items.get(position).isIvi() && AppFactory.getFeatureManager().needToShowIviBrandedResources()) ?
                R.drawable.ivi_placeholder : (items.get(position).isAmedia()) ?
                R.drawable.ic_amedia_placeholder_vertical : R.drawable.ic_longrid_film_placeholder;
        PicassoHelper.INSTANCE.load(items.get(position).getImagePath()).placeholder(defImg).into(viewHolderVideos.getPoster());

        /***Amedia*/
        if (items.get(position).isAmedia()) {
            // Both branches set visibility on purpose: a recycled row may still show the previous
            // item's shader, label or badge.
            viewHolderVideos.getShader().setVisibility(View.VISIBLE);
            viewHolderVideos.getIvLBLabel().setImageResource(R.drawable.ic_amedia_label_hbo);
            viewHolderVideos.getIvLBLabel().setVisibility(View.VISIBLE);
        } else {
            viewHolderVideos.getShader().setVisibility(View.GONE);
            viewHolderVideos.getIvLBLabel().setVisibility(View.GONE);
        }

        /***ivi*/
        if (items.get(position).isIvi() && AppFactory.getFeatureManager().needToShowIviBrandedResources()) {
            // The ivi badge uses the same condition as the ivi placeholder above, including the
            // feature flag.
            viewHolderVideos.getIvBadge().setVisibility(View.VISIBLE);
        } else {
            viewHolderVideos.getIvBadge().setVisibility(View.GONE);
        }
        viewHolderVideos.getPosterName().setText(items.get(position).getTitle());

        setCountryYearGenre(viewHolderVideos, items.get(position));

        if(items.get(position).isUnderParentalProtect()) {
            // Parental protection controls both the grey background here and the lock icon below.
            viewHolderVideos.mBackground.setVisibility(View.VISIBLE);
        } else {
            viewHolderVideos.mBackground.setVisibility(View.GONE);
        }

        // The trolley icon is hidden on every search result row.
        viewHolderVideos.mTrolley.setVisibility(View.GONE);

        if(items.get(position).isUnderParentalProtect()) {
            viewHolderVideos.mLock.setVisibility(View.VISIBLE);
        }  else {
            viewHolderVideos.mLock.setVisibility(View.GONE);
        }

        return convertView;
    }

    private void setChannelOnlineMark(int position, ChannelsViewHolder viewHolder, Context context) {
        // Live takes priority over DVR: an item with both flags at 1 gets the green mark, and any
        // value other than 1 counts as off.
        if (items.get(position).isLive() == 1 ) {
            viewHolder.getOnlineMark().setVisibility(View.VISIBLE);
            // The mark image is loaded again on every bind, so a recycled row never keeps the
            // other colour.
            PicassoHelper.INSTANCE.load(R.drawable.green_mark).into(viewHolder.onlineMark);
        } else if (items.get(position).isDvr() == 1) {
            viewHolder.getOnlineMark().setVisibility(View.VISIBLE);
            PicassoHelper.INSTANCE.load(R.drawable.red_mark).into(viewHolder.onlineMark);
        } else {
            viewHolder.getOnlineMark().setVisibility(View.GONE);
        }
    }

    private void setProgramOnlineMark(int position, ProgramsViewHolder viewHolder, Context context) {
        // Same rules as setChannelOnlineMark, applied to a program row's mark.
        if (items.get(position).isLive() == 1 ) {
            viewHolder.getOnlineMark().setVisibility(View.VISIBLE);
            PicassoHelper.INSTANCE.load(R.drawable.green_mark).into(viewHolder.onlineMark);
        } else if (items.get(position).isDvr() == 1) {
            viewHolder.getOnlineMark().setVisibility(View.VISIBLE);
            PicassoHelper.INSTANCE.load(R.drawable.red_mark).into(viewHolder.onlineMark);
        } else {
            viewHolder.getOnlineMark().setVisibility(View.GONE);
        }
    }

    private void setCountryYearGenre(VideosViewHolder holder, SearchEntity item){
        if (item == null) return;
        StringBuilder stringBuilder = new StringBuilder();
        if(!StringUtils.nullOrEmpty(item.getCountry())){
            // Countries are split on a comma followed by a space, and at most the first two are
            // kept; genres below follow the same rule.
            String[] countries = item.getCountry().split(", ");
            for (int i=0; i<countries.length && i<2;i++) {
                stringBuilder.append(countries[i]).append(", ");
            }
        }
        if(!StringUtils.nullOrEmpty(item.getVideoReleaseDate())) {
            stringBuilder.append(item.getVideoReleaseDate()).append(", ");
        }

        if(!StringUtils.nullOrEmpty(item.getGenre())){
            String[] genres = item.getGenre().split(", ");
            for (int i=0; i<genres.length && i<2; i++) {
                stringBuilder.append(genres[i]).append(", ");
            }
        }
        // Every piece is followed by ", ", and this removes the last one. For example, countries
        // "Ukraine, France, Italy", date "2019" and genre "Drama" build "Ukraine, France, 2019,
        // Drama, ", which becomes "Ukraine, France, 2019, Drama". With all three empty, the
        // builder stays empty and the text is cleared.
        int length = stringBuilder.length();
        if (length > 2)
            stringBuilder.delete(length-2, length);
        holder.getCountryYearGenres().setText(stringBuilder.toString());
    }
}
