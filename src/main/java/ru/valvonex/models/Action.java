/*
 * Maps each navigation action to a path-like token string and turns a token back into its
 * constant. It also keeps a fixed set of the constants that count as supported.
 */
package ru.valvonex.models;

import java.util.HashSet;

import ru.valvonex.mapping.value.TokenizedEnum;

public enum Action implements TokenizedEnum<Action> {
    INDEX("/index"),
    CANCEL("/cancel"),

    MOVIE_FAVOURITE("/movie/favourite"),
    COMPILATION_FAVOURITE("/compilation/favourite"),

    MOVIE_OPEN("/movie/open"),
    COMPILATION_OPEN("/compilation/open"),
    COLLECTION_OPEN("/collection/open"),
    CATALOGUE_OPEN("/catalogue/open"),
    URL_OPEN("/url/open"),

    USER_OPEN("/user"),
    USER_BALANCE("/user/balance"),
    USER_PROFILE("/user/profile"),
    USER_SUBSCRIPTION("/user/subscription"),
    USER_SUBSCRIPTION_RENEW("/user/subscription/renew"),
    USER_CERTIFICATE("/user/certificate"),
    USER_AUTHORIZATION("/user/authorization"),
    USER_ACCOUNT("/user/account"),
    USER_ACCOUNT_ABOUT("/user/account/about"),
    USER_BILLING_STATEMENT("/user/billingstatement"),

    HELP_REPORT("/help/report"),
    HELP("/help"),

    TVCHANNELS("/tvchannels/open"),

    SPORT("/sport"),
    BROADCAST_OPEN("/broadcast/open"),

    PAGES("/pages"),

    EXIT("/exit"),
    CODE("/code"),
    /**
     * These last two tokens have no leading slash, unlike every other token, so a lookup must pass
     * them exactly as written here, apart from case.
     */
    CLOSE_CURRENT_FRAGMENT("close_current_fragment"),
    GO_TO_DEVICE_NOTIFICATIONS_SETTINGS("go_to_device_notifications_settings");

    /**
     * Filled by the instance initializer of an anonymous HashSet subclass. CANCEL,
     * USER_BILLING_STATEMENT and CODE are left out, so a new constant counts as supported only
     * once it is also added here.
     */
    public final static HashSet<Action> SUPPORTED_ACTIONS = new HashSet<Action>() {{
        add(INDEX);
        add(COLLECTION_OPEN);
        add(CATALOGUE_OPEN);

        add(MOVIE_FAVOURITE);
        add(COMPILATION_FAVOURITE);

        add(MOVIE_OPEN);
        add(COMPILATION_OPEN);
        add(URL_OPEN);

        add(USER_OPEN);
        add(USER_BALANCE);
        add(USER_PROFILE);
        add(USER_SUBSCRIPTION);
        add(USER_SUBSCRIPTION_RENEW);
        add(USER_CERTIFICATE);
        add(USER_AUTHORIZATION);
        add(USER_ACCOUNT);
        add(USER_ACCOUNT_ABOUT);

        add(HELP_REPORT);
        add(HELP);

        add(TVCHANNELS);
        add(EXIT);

        add(SPORT);
        add(BROADCAST_OPEN);

        add(PAGES);
        add(CLOSE_CURRENT_FRAGMENT);
        add(GO_TO_DEVICE_NOTIFICATIONS_SETTINGS);
    }};
    /**
     * Public and set once per constant; getToken returns the same value.
     */
    public final String Token;

    private Action(String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public Action getDefault() {
        return INDEX;
    }

    /**
     * Scans values() in declaration order and compares tokens ignoring case, so "/HELP" yields
     * HELP. A null, or a token that matches nothing, gives null rather than the INDEX default.
     */
    public static Action fromString(final String type) {
        if (type != null) {
            for (Action t : values()) {
                if (t.getToken().equalsIgnoreCase(type)) {
                    return t;
                }
            }
        }
        return null;
    }
}
