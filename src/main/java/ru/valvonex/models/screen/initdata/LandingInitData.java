/*
 * Builds the init data for a landing popup: create sets the source, the subscriber flag, a fixed
 * site section and the fixed parent id and title, and the chained withContent and onStart fill in
 * the rest on the same instance.
 */
package ru.valvonex.models.screen.initdata;

import ru.valvonex.processor.Value;

public class LandingInitData extends PopupScreenInitData {

    private static final String PARENT_UI_ID = "main";
    private static final String PARENT_UI_TITLE = "ivi";

    @Value
    public int contentId;

    @Value
    public String contentType;

    @Value(fieldIsEnum = true)
    public ChatInitData.From from;

    /**
     * Stays false unless onStart is called.
     */
    @Value
    public boolean isStartPopup = false;

    @Value
    public boolean isForSubscribers;

    @Value
    public int siteSection;

    @Value
    public String parentUiId;

    @Value
    public String parentUiTitle;

    public static LandingInitData create(ChatInitData.From from, boolean forSubscribers) {
        LandingInitData data = new LandingInitData();
        data.from = from;
        data.isForSubscribers = forSubscribers;
        data.siteSection = 48;
        data.parentUiId = PARENT_UI_ID;
        data.parentUiTitle = PARENT_UI_TITLE;
        return data;
    }

    /**
     * Until this runs, contentId is 0 and contentType is null.
     */
    public LandingInitData withContent(int contentId, String contentType) {
        this.contentId = contentId;
        this.contentType = contentType;
        return this;
    }

    public LandingInitData onStart() {
        isStartPopup = true;
        return this;
    }
}
