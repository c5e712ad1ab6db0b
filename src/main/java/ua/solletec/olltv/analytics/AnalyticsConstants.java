/*
 * Holds the string keys and values that name analytics events and their parameters, plus three
 * helpers that put a prefix before an event name. Events lists event names, the top-level fields
 * name parameters and price suffixes, and each Param* inner class groups the values that
 * AbstractEventLogger's helpers pass for one event kind. Some groups reuse a literal, such as
 * TV_CHANNELS in ParamSearch, ParamTv and ParamPlayer, so a value alone does not show which group
 * produced it.
 */
package ua.solletec.olltv.analytics;

public class AnalyticsConstants {

    public static final String PREFIX_AF = "af_";
    public static final String PRICE_AF = PREFIX_AF + "price";
    /**
     * Starts with an underscore, so it can be appended to another key; PRICE_AF + PRICE_CURRENCY
     * gives "af_price_currency".
     */
    public static final String PRICE_CURRENCY = "_currency";

    public static final String PREFIX_FB = "fb_";
    public static final String MOBILE = "mobile_";
    public static final String PRICE_FB = "_valueToSum";

    /**
     * getFbItem("purchase") returns "fb_purchase".
     */
    public static String getFbItem(String event) {
        return PREFIX_FB + event;
    }

    /**
     * Puts MOBILE between prefix and event: getFbMobileItem("purchase") returns
     * "fb_mobile_purchase".
     */
    public static String getFbMobileItem(String event) {
        return PREFIX_FB + MOBILE + event;
    }

    /**
     * getAfItem("login") returns "af_login".
     */
    public static String getAfItem(String event) {
        return PREFIX_AF + event;
    }

    /**
     * Inner classes here serve as namespaces; their compile-time constants are read as
     * AnalyticsConstants.Events.X without creating any instance.
     */
    public class Events {
        public static final String OLL_TV_ACTIVATED_APP = "app_launched";
        public static final String REGISTRATION_COMPLETED = "complete_registration";
        public static final String AUTORISTRATION_COMPLETED = "login";
        public static final String CONTENT_TYPE_NAME_SEARCHED = "search";
        public static final String EVENT_NAME_INITIATED_CHECKOUT = "add_to_cart";
        public static final String EVENT_NAME_PURCHASED = "purchase";
        public static final String CONTENT_VIEW = "content_view";
    }

    /**
     * Parameter keys, as opposed to the parameter values held in the Param* classes below.
     */
    public static final String REGISTRATION_METHOD = "registration_method";
    public static final String SEARCH_STRING = "search_string";
    public static final String CONTENT_TYPE = "content_type";

    public static final String CONTENT_ID = "content_id";


    public class ParamRegistration {
        public static final String MANUAL = "MANUAL";
        public static final String FROM_BANNER = "FROM_BANNER";
    }

    public class ParamAuth {
        public static final String PHONE_NUMBER = "PHONE_NUMBER";
        public static final String ACTIVATION_CODE = "ACTIVATION_CODE";
    }

    public class ParamSearch {
        public static final String TV_CHANNELS = "TV_CHANNELS";
        public static final String TV_PROGRAMS = "TV_PROGRAMS";
        public static final String VOD = "VOD";
    }

    public class ParamFootball {
        public static final String ALL_FOOTBALL = "ALL_FOOTBALL";
        public static final String CHAMPIONSHEEP = "CHAMPIONSHEEP";
        public static final String CLUBS = "CLUBS";
        public static final String NATIONAL_TEAM = "NATIONAL_TEAM";
        public static final String NATIONAL_TEAM_U21 = "NATIONAL_TEAM_U21";
    }

    public class ParamTv {
        public static final String TV_CHANNELS = "TV_CHANNELS";
        public static final String TV_PROGRAMS = "TV_PROGRAMS";
        public static final String CINEMA = "CINEMA";
    }

    public class ParamVod {
        /**
         * Ends with an underscore because vodViewedBanner appends the banner page name directly
         * after it.
         */
        public static final String BANNER_ = "BANNER_";
        public static final String PREMIUM = "PREMIUM";
        public static final String AMEDIATEKA = "AMEDIATEKA";
        public static final String VOD_IVI = "VOD_IVI";
        public static final String BEST = "BEST";
        public static final String COLLECTION = "COLLECTION";
        public static final String NEW = "NEW";
        public static final String FILMS = "FILMS";
        public static final String TV_SERIES = "TV_SERIES";
        public static final String PROGRAMS_AND_SHOWS = "PROGRAMS_AND_SHOWS";
        public static final String KIDS = "KIDS";
        public static final String FAVORITE = "FAVORITE";
        public static final String MY_PURCHASES = "MY_PURCHASES";
    }

    public class ParamMusic {
        public static final String RECOMMENDATIONS = "RECOMMENDATIONS";
        public static final String STYLES = "STYLES";
    }

    /**
     * Shared by music and radio events to record whether a screen was opened or content was
     * played.
     */
    public class ParamPlayback {
        public static final String OPENED = "OPENED";
        public static final String PLAYED = "PLAYED";
    }

    /**
     * No helper in AbstractEventLogger refers to these; playerSelectItem takes its page string
     * from callers.
     */
    public class ParamPlayer {
        public static final String TV_CHANNELS = "TV_CHANNELS";
        public static final String HISTORY = "HISTORY";
        public static final String FAVORITE = "FAVORITE";
    }

    /**
     * Each value is passed as the tariff name to checkout and purchased by the helper of the
     * matching name.
     */
    public class ParamTariffs {
        public static final String EFIR = "EFIR";
        public static final String FOOTBALL = "FOOTBALL";
        public static final String KINOMAN = "KINOMAN";
        public static final String AMEDIATEKA = "AMEDIATEKA";
        public static final String MEGAHIT = "MEGAHIT";
        public static final String KINO = "KINO";
        public static final String KROGOZOR = "KROGOZOR";
        public static final String DETSKY = "DETSKY";
        public static final String AKTIVNY = "AKTIVNY";
        public static final String RADOST = "RADOST";
    }

}
