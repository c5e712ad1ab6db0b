/*
 * Describes one block of the video library main screen: the poster or category data it shows, the
 * adapter that renders it, and flags for paging, premium, purchase, collection, sliding and
 * favourite state. There is no explicit constructor, so every flag starts false, every reference
 * null and orderNumber zero until the setters run. compareTo orders blocks ascending by
 * orderNumber.
 */
package ua.solletec.olltv.entities.adapter;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import ua.solletec.olltv.entities.ListVideoLibraryMainPostersEntity;
import ua.solletec.olltv.entities.VLCategoryEntity;

public class VideoMainEntity implements Comparable<VideoMainEntity> {

    private boolean hasMore;
    private boolean isPremium;
    private boolean isPurchased;
    private boolean isCollection;
    private boolean isSliding;
    private boolean isFavor;

    /**
     * The poster and category references can be set or left null independently; nothing here ties
     * either of them to isSliding or isCollection.
     */
    private ListVideoLibraryMainPostersEntity slidingEntity;
    private VLCategoryEntity genreEntity;
    private PagerAdapter pagerAdapter;
    private RecyclerView.Adapter rvAdapter;

    /**
     * Sort key for compareTo; blocks that are never given a number all keep 0 and tie with each
     * other.
     */
    private int orderNumber;
    private boolean isAmedia;

    public ListVideoLibraryMainPostersEntity getSlidingEntity() {
        return slidingEntity;
    }

    public void setSlidingEntity(ListVideoLibraryMainPostersEntity slidingEntity) {
        this.slidingEntity = slidingEntity;
    }

    public VLCategoryEntity getGenreEntity() {
        return genreEntity;
    }

    /**
     * Writes the same field that getGenreEntity reads, even though the setter name differs from
     * the getter's.
     */
    public void setGenresEntity(VLCategoryEntity genreEntity) {
        this.genreEntity = genreEntity;
    }

    /**
     * Returns whatever PagerAdapter was stored through setFragmentPagerAdapter; the declared type
     * is the general PagerAdapter.
     */
    public PagerAdapter getFragmentPagerAdapter() {
        return pagerAdapter;
    }

    public void setFragmentPagerAdapter(PagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    public RecyclerView.Adapter getRvAdapter() {
        return rvAdapter;
    }

    public void setRvAdapter(RecyclerView.Adapter rvAdapter) {
        this.rvAdapter = rvAdapter;
    }

    public boolean isSliding() {
        return isSliding;
    }

    public void setSliding(boolean sliding) {
        isSliding = sliding;
    }

    public boolean isCollection() {
        return isCollection;
    }

    public void setCollection(boolean collection) {
        isCollection = collection;
    }

    public boolean isPremium() {
        return isPremium;
    }

    public void setPremium(boolean premium) {
        isPremium = premium;
    }

    public boolean isPurchased() {
        return isPurchased;
    }

    public void setPurchased(boolean purchased) {
        isPurchased = purchased;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    @Override
    public int compareTo(final VideoMainEntity another) {
        // Ascending by orderNumber: 5 against 2 yields 3, so the block numbered 5 sorts after the
        // one numbered 2.
        return this.orderNumber - another.orderNumber;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isFavor() {
        return isFavor;
    }

    public void setFavor(boolean favor) {
        isFavor = favor;
    }

    public boolean isAmedia() {
        return isAmedia;
    }

    public void setAmedia(boolean amedia) {
        isAmedia = amedia;
    }
}
