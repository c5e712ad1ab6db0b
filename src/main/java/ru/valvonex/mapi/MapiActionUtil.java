/*
 * Turns an Action sent by the server, together with its optional ActionParams, into calls on a
 * listener that the caller supplies. invoke first requires the action to be non-null and listed in
 * Action.SUPPORTED_ACTIONS, then picks one branch by reference comparison. Several branches first
 * build a model object (CollectionInfo, Content, FilmSerialCardContent or CatalogInfo) from the
 * params and pass that on. The class keeps no state, so the listener carries out every effect.
 * When invoke returns, true means at least one callback ran and false means none did.
 */
package ru.valvonex.mapi;

import ru.valvonex.models.Action;
import ru.valvonex.models.ActionParams;
import ru.valvonex.models.content.CatalogInfo;
import ru.valvonex.models.content.Category;
import ru.valvonex.models.content.CollectionInfo;
import ru.valvonex.models.content.Content;
import ru.valvonex.models.content.ContentPaidType;
import ru.valvonex.models.content.FilmSerialCardContent;
import ru.valvonex.utils.Assert;

public class MapiActionUtil {
    /**
     * isClear matters only for CLOSE_CURRENT_FRAGMENT. actionParams may be null, and each branch
     * decides what a missing value means. The listener is dereferenced without a check, so a null
     * listener throws NullPointerException as soon as a handled action reaches its branch.
     */
    public static boolean invoke(Action action, ActionParams actionParams, boolean isClear, MapiActionInvokerListener mapiActionInvokerListener) {
        // Membership in SUPPORTED_ACTIONS gates every branch below. An action that has a branch
        // here but is absent from that set returns false with no callback, and a supported action
        // with no branch also falls through to false.
        if (action != null && Action.SUPPORTED_ACTIONS.contains(action)) {
            // These two checks are not part of the else-if chain below; each returns true after
            // its callback.
            if (action == Action.CLOSE_CURRENT_FRAGMENT) {
                // Either callback counts as handled; isClear only chooses whether the previous
                // fragment is closed too.
                if (isClear) {
                    mapiActionInvokerListener.closeCurrentFragment();
                } else {
                    mapiActionInvokerListener.closeCurrentFragmentWithPrevious();
                }
                return true;
            }
            if (action == Action.GO_TO_DEVICE_NOTIFICATIONS_SETTINGS) {
                mapiActionInvokerListener.onOpenNotificationsSettings();
                return true;
            }

            if (action == Action.INDEX) {
                mapiActionInvokerListener.onOpenMainPage();
                return true;
            } else if (action == Action.URL_OPEN) {
                // Only null params or a null URL leave the action unhandled; the text is passed on
                // without further checks.
                final String url = actionParams != null ? actionParams.url : null;
                if (url != null) {
                    mapiActionInvokerListener.onOpenExtendUrl(url);
                    return true;
                }
                return false;
            } else if (action == Action.COLLECTION_OPEN) {
                // An id of 0 is treated as absent, so a collection opens only for a non-zero id;
                // purchasable is copied as given.
                if (actionParams != null && actionParams.id != 0) {
                    final CollectionInfo collectionInfo = new CollectionInfo();
                    collectionInfo.id = actionParams.id;
                    collectionInfo.purchasable = actionParams.purchasable;

                    mapiActionInvokerListener.onOpenCollection(collectionInfo);
                    return true;
                } else {
                    return false;
                }
            } else if ((action == Action.COMPILATION_FAVOURITE) || (action == Action.MOVIE_FAVOURITE)) {
                final Content content = new Content();
                // Unlike the open branches, this one runs even without params, leaving the id at
                // 0. The kind codes match the open branch: MOVIE_FAVOURITE with id 42 yields
                // Content id 42, kind 1, and COMPILATION_FAVOURITE yields kind 2. The same
                // instance goes first to onAddToFavorite, then to onOpenContent.
                content.id = (actionParams != null) ? actionParams.id : 0;
                content.kind = (action == Action.MOVIE_FAVOURITE) ? 1 : 2;
                mapiActionInvokerListener.onAddToFavorite(content);
                mapiActionInvokerListener.onOpenContent(content);
                return true;
            } else if (action == Action.USER_BALANCE || action == Action.USER_OPEN || action == Action.USER_PROFILE) {
                mapiActionInvokerListener.onOpenProfile();
                return true;
            } else if (action == Action.USER_SUBSCRIPTION) {
                mapiActionInvokerListener.onOpenSubscription(actionParams != null && actionParams.purchase_options);
                return true;
            } else if (action == Action.USER_SUBSCRIPTION_RENEW) {
                mapiActionInvokerListener.onSubscriptionRenew();
                return true;
            } else if (action == Action.USER_CERTIFICATE) {
                // With no params the key is null and auto is false, yet the action still counts as
                // handled.
                mapiActionInvokerListener.onOpenActivateCertificate(actionParams == null ? null : actionParams.certificate_key, actionParams != null && actionParams.auto);
                return true;
            } else if (action == Action.USER_AUTHORIZATION) {
                mapiActionInvokerListener.onOpenAuthScreen();
                return true;
            } else if ((action == Action.COMPILATION_OPEN) || (action == Action.MOVIE_OPEN)) {
                // The explicit check after the assertion keeps the method returning false with no
                // callback if the assertion does not stop execution. The catalogue, broadcast and
                // pages branches follow the same pattern.
                Assert.assertFalse(actionParams == null);
                if (actionParams == null) {
                    return false;
                } else {
                    final FilmSerialCardContent filmCardContent = new FilmSerialCardContent();
                    filmCardContent.id = actionParams.id;
                    filmCardContent.kind = action == Action.MOVIE_OPEN ? 1 : 2;
                    // The id is copied without the non-zero check that the collection branch
                    // applies.
                    filmCardContent.season = actionParams.season;

                    mapiActionInvokerListener.onOpenContent(filmCardContent);
                    return true;
                }
            } else if (action == Action.HELP) {
                mapiActionInvokerListener.onOpenHelp();
                return true;
            } else if (action == Action.HELP_REPORT) {
                mapiActionInvokerListener.onOpenSendReport();
                return true;
            } else if (action == Action.TVCHANNELS) {
                // A non-zero id opens one channel with the whole params object. A zero id or null
                // params opens the channel list instead, so this branch always reports success.
                if (actionParams != null && actionParams.id != 0) {
                    mapiActionInvokerListener.openTvChannel(actionParams);
                } else {
                    mapiActionInvokerListener.openTvChannelsList();
                }
                return true;
            } else if (action == Action.CATALOGUE_OPEN) {
                Assert.assertFalse(actionParams == null);
                if (actionParams != null) {
                    final CatalogInfo catalogInfo = new CatalogInfo();
                    // Each filter is a one-element array built from the single genre and paid type
                    // in the params, e.g. genre 5 becomes genres {5}. The category is always the
                    // default category's id, whatever the params hold.
                    catalogInfo.genres = new int[]{actionParams.genre};
                    catalogInfo.sort = actionParams.sort;
                    catalogInfo.paidTypes = new ContentPaidType[]{actionParams.paid_type};
                    catalogInfo.category = Category.getDefaultCategory().id;
                    mapiActionInvokerListener.openCatalogue(catalogInfo);
                    return true;
                }
            } else if (action == Action.EXIT) {
                mapiActionInvokerListener.exit();
                return true;
            } else if (action == Action.USER_ACCOUNT) {
                mapiActionInvokerListener.onOpenAccount();
                return true;
            } else if (action == Action.USER_ACCOUNT_ABOUT) {
                mapiActionInvokerListener.onOpenAboutAccount();
                return true;
            } else if (action == Action.SPORT) {
                mapiActionInvokerListener.onOpenSportScreen();
                return true;
            } else if (action == Action.BROADCAST_OPEN) {
                Assert.assertFalse(actionParams == null);
                if (actionParams != null) {
                    // The id is forwarded unchecked, so a 0 in the params reaches the listener;
                    // the pages branch below does the same.
                    mapiActionInvokerListener.onOpenBroadcast(actionParams.id);
                    return true;
                }
            } else if (action == Action.PAGES) {
                Assert.assertFalse(actionParams == null);
                if (actionParams != null) {
                    mapiActionInvokerListener.openPages(actionParams.id);
                    return true;
                }
            }
        }

        // Reached for null or unsupported actions, and for catalogue, broadcast or pages actions
        // without params.
        return false;
    }

    /**
     * Each call of invoke makes at most two calls on this interface, and only the favourite branch
     * makes two.
     */
    public interface MapiActionInvokerListener {
        void onOpenMainPage();

        void onOpenCollection(CollectionInfo collectionInfo);

        void onOpenExtendUrl(String url);

        void onAddToFavorite(Content filmCardContent);

        /**
         * Receives either the plain Content from the favourite branch or a FilmSerialCardContent
         * carrying a season from the open branches.
         */
        void onOpenContent(Content filmCardContent);

        void onOpenProfile();

        void onOpenSubscription(boolean isPurchaseOptions);

        void onSubscriptionRenew();

        void onOpenActivateCertificate(String key, boolean isAuto);

        void onOpenAuthScreen();

        void onOpenNotificationsSettings();

        void onOpenHelp();

        void onOpenSendReport();

        void closeCurrentFragment();

        void closeCurrentFragmentWithPrevious();

        void openTvChannel(ActionParams params);

        void openTvChannelsList();

        void openCatalogue(CatalogInfo catalogInfo);

        void exit();

        void openPages(int id);

        void onOpenAccount();

        void onOpenAboutAccount();

        void onOpenSportScreen();

        void onOpenBroadcast(int broadcastId);
    }
}
