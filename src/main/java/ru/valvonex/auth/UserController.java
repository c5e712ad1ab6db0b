package ru.valvonex.auth;

import java.util.List;

import ru.valvonex.models.billing.IviPurchase;
import ru.valvonex.models.billing.PaymentSystemAccount;
import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.models.billing.PurchaseOption;
import ru.valvonex.models.profile.Profile;
import ru.valvonex.models.user.Balance;
import ru.valvonex.models.user.ICurrentUserProvider;
import ru.valvonex.models.user.ProfileChange;
import ru.valvonex.models.user.User;
import ru.valvonex.models.user.VerimatrixUser;

/**
 * Extending ICurrentUserProvider lets code typed against that interface receive a UserController.
 */
public interface UserController extends ICurrentUserProvider {

    List<ProfileChange> getProfilesChangeDiff(Profile[] remoteProfiles, User user);
    /**
     * The boolean records whether this user came from authorization on another device.
     */
    void setVerimatrixUser(VerimatrixUser verimatrixUser, boolean fromAnotherDeviceAuth);
    VerimatrixUser getVerimatrixUser();
    void resetVerimatrixUser();
    boolean isCurrentUserIvi();

    /**
     *
     * @param iviUser object which usually comes from server
     *                If we set {@param iviUser} from somewhere but we already have user profiles
     *                we need to save it.
     */
    void setIviUser(User iviUser);
    /**
     * Address to retrieve user if needed
     */
    User getIviUser();

    /**
     *
     * @param profileId id of profile to be activated
     * @return true if user and profile are valid and suitable
     */
    boolean setActiveProfileId(long profileId);

    /**
     * @return id of master profile of current user
     */
    long getMasterProfileId();

    /**
     * Saves the user if needed
     */
    void saveUserIfNeed(User user);

    User getUserById(long id);

    boolean resetIviUser();

    /**
     * should be used when user object is saved to database with these settings
     */
    void saveUpdatedUserSettings(User user);
    void setActiveProfileChild();
    void setActiveProfileMaster();
    User getCurrentUser();

    /**
     * Takes one listener argument rather than adding to a collection.
     */
    void setUserEventsListener(UserEventsListener userEventsListener);

    interface UserEventsListener {
        void userInitialized(User user);
        void userUpdated(User user);
        void profilesUpdated(List<ProfileChange> changeList, boolean activeProfileWasRemoved);
    }

    /**
     *
     * @return true, if {@param iviUser} don't contain active profile
     */
    boolean isIviUserActiveProfileRemoved(Profile[] profiles, User iviUser);

    /**
     * Takes the same change list and removal flag that UserEventsListener.profilesUpdated
     * receives.
     */
    void iviUserProfilesUpdated(User iviUser, List<ProfileChange> changeList, boolean activeProfileWasRemoved);

    String getCurrentUserSession();

    void setPsAccounts(PaymentSystemAccount[] paymentSystemAccounts);
    void setBalance(Balance balance);
    void setSubscriptionOptions(ProductOptions productOptions);
    ProductOptions getSubscriptionOptions();
    boolean isSubscriptionOptionsReady();
    PurchaseOption getSubscriptionPurchaseOption();
    List<PurchaseOption> getBuySubscriptionPurchaseOptions();
    PurchaseOption getTrialPurchaseOption();
    IviPurchase getActiveSubscription();

    void setUserAgreedToGdpr();
    boolean isDebug();

    long getCurrentUserId();

    /**
     * Static accessor with no state of its own; every caller gets whatever
     * UserControllerImpl.getInstance returns.
     */
    static UserController getInstance() {
        return UserControllerImpl.getInstance();
    }

    /**
     * Static forwarder, so the reader is handed to UserControllerImpl at class level rather than
     * to any one controller object.
     */
    static void setUserReaderForOldModel(UserReaderForOldModel userReaderForOldModel) {
        UserControllerImpl.setUserReaderForOldModel(userReaderForOldModel);
    }
}
