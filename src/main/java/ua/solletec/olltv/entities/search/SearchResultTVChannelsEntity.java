/*
 * Mutable holder for one TV search result row that combines channel and program data. It is filled
 * through setters and read through getters with no checks or defaults. Live, DVR and own status
 * are kept as ints, while parental protection, favourite and free status are booleans. The start
 * time is kept both as a string and as a Date, each set separately with nothing keeping them in
 * step.
 */
package ua.solletec.olltv.entities.search;

import java.util.Date;

import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.utils.ImageUtils;

public class SearchResultTVChannelsEntity {

    private String channelLogo;
    private String channelName;
    private String programName;
    private String startTime;
    private String channelId;
    private String programId;
    /**
     * These int flags are returned exactly as set; nothing in this class maps them to booleans.
     */
    private int isLive;
    private int isDvr;
    private int isOwn;
    private boolean isUnderParentalProtect;
    private boolean isFavourite;
    private boolean isFree;
    private Date startDate;
    /**
     * Null until setSubscription is called; this class only stores and returns it.
     */
    private SubscriptionEntity subscription;

    public String getChannelId() {
        return channelId;
    }

    public String getProgramId() {
        return programId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getProgramName() {
        return programName;
    }

    public String getChannelLogo() {
        // The logo is stored as given and passed through ImageUtils.parseURL on every read, so the
        // getter's result need not equal the value passed to setChannelLogo.
        return ImageUtils.parseURL(channelLogo);
    }

    public int getIsLive() {
        return isLive;
    }

    public int getIsDvr() {
        return isDvr;
    }

    public int getIsOwn() {
        return isOwn;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public void setChannelLogo(String channelLogo) {
        this.channelLogo = channelLogo;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    public void setIsDvr(int isDvr) {
        this.isDvr = isDvr;
    }

    public void setIsOwn(int isOwn) {
        this.isOwn = isOwn;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public boolean isUnderParentalProtect() {
        return isUnderParentalProtect;
    }

    public void setIsUnderParentalProtect(boolean isUnderParentalProtect) {
        this.isUnderParentalProtect = isUnderParentalProtect;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setIsFree(boolean isFree) {
        this.isFree = isFree;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        // Independent of startTime; setting one leaves the other unchanged.
        this.startDate = startDate;
    }

    public void setSubscription(SubscriptionEntity subscription) {
        this.subscription = subscription;
    }

    public SubscriptionEntity getSubscription() {
        return subscription;
    }
}
