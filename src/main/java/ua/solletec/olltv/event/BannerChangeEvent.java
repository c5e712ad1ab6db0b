/*
 * Holds two banner flags fixed in the constructor, with no setters, so both stay as constructed.
 */
package ua.solletec.olltv.event;

public class BannerChangeEvent {

    private boolean showBanner;

    private boolean expandBanner;

    public BannerChangeEvent(boolean showBanner, boolean expandBanner) {
        this.showBanner = showBanner;
        this.expandBanner = expandBanner;
    }

    public boolean isShowBanner() {
        return showBanner;
    }

    public boolean isExpandBanner() {
        return expandBanner;
    }

    @Override
    public String toString() {
        // For new BannerChangeEvent(true, false) this prints BannerChangeEvent{showBanner=true,
        // expandBanner=false}.
        return "BannerChangeEvent{" +
                "showBanner=" + showBanner +
                ", expandBanner=" + expandBanner +
                '}';
    }
}
