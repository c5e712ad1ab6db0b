/*
 * Bundles one home-screen section's data lists, its pager or recycler adapter and its display
 * flags into a single mutable holder. Sections sort ascending by their integer content type
 * through compareTo, so sorting a list of them orders the sections by that code. Every setter
 * replaces the stored reference or value directly, and nothing checks which of the two lists or
 * two adapters is filled.
 */
package ua.solletec.olltv.entities.adapter;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.io.Serializable;
import java.util.List;

import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.football.FootballMatch;

public class HomeScreenMainEntity implements Comparable<HomeScreenMainEntity>, Serializable {
    private boolean isSliding;
    private List<ChannelVideoItemEntity> items;
    private List<FootballMatch> footballMatches;
    private int contentType;
    private PagerAdapter pagerAdapter;
    private RecyclerView.Adapter rvAdapter;
    private boolean hasMore;

    /**
     * Stores every argument as given; the list and adapter references are kept rather than copied,
     * so later changes the caller makes to those lists show through the getters.
     */
    public HomeScreenMainEntity(boolean isSliding, List<ChannelVideoItemEntity> items, List<FootballMatch> footballMatches, int contentType, PagerAdapter pagerAdapter, RecyclerView.Adapter rvAdapter, boolean hasMore) {
        this.isSliding = isSliding;
        this.items = items;
        this.footballMatches = footballMatches;
        this.contentType = contentType;
        this.pagerAdapter = pagerAdapter;
        this.rvAdapter = rvAdapter;
        this.hasMore = hasMore;
    }

    public boolean isSliding() {
        return isSliding;
    }

    public void setSliding(boolean sliding) {
        isSliding = sliding;
    }

    public List<ChannelVideoItemEntity> getItems() {
        return items;
    }

    public void setItems(List<ChannelVideoItemEntity> items) {
        this.items = items;
    }

    public List<FootballMatch> getFootballMatches() {
        return footballMatches;
    }

    public void setFootballMatches(List<FootballMatch> footballMatches) {
        this.footballMatches = footballMatches;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public PagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public void setPagerAdapter(PagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    public RecyclerView.Adapter getRvAdapter() {
        return rvAdapter;
    }

    public void setRvAdapter(RecyclerView.Adapter rvAdapter) {
        this.rvAdapter = rvAdapter;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Only contentType takes part in the ordering, so two sections with different items but the
     * same code compare as equal.
     */
    @Override
    public int compareTo(final HomeScreenMainEntity another) {
        // Subtracting the codes gives the sign the sort needs: content types 3 and 1 yield 2,
        // placing the first after the second, while equal codes yield 0 and count as ties.
        return this.contentType - another.contentType;
    }
}
