/*
 * Keeps the signed-in user and the Verimatrix device user in memory behind one lock, loads both
 * from private preferences as JSON on first use, and writes each back when it is set, reset or
 * saved. ensureLoaded runs lazily inside the lock; if no preferences can be reached yet, it leaves
 * both users unloaded and tries again on the next call. When no signed-in user is stored, a reader
 * set through setUserReaderForOldModel can supply one, which is then written under the new key.
 * getCurrentUser prefers the signed-in user, and most of the balance, subscription and profile
 * methods delegate to it.
 */
package ru.valvonex.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.List;

import ru.valvonex.logging.L;
import ru.valvonex.mapping.Jsoner;
import ru.valvonex.models.billing.IviPurchase;
import ru.valvonex.models.billing.PaymentSystemAccount;
import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.models.billing.PurchaseOption;
import ru.valvonex.models.profile.Profile;
import ru.valvonex.models.user.Balance;
import ru.valvonex.models.user.ProfileChange;
import ru.valvonex.models.user.User;
import ru.valvonex.models.user.VerimatrixUser;
import ru.valvonex.tools.EventBus;

/**
 * The SDK's current user: the signed-in (ivi) user if there is one, otherwise the Verimatrix
 * device user. Both are kept in private preferences as JSON and read back on first use.
 */
public final class UserControllerImpl implements UserController {

    private static final String PREFS_NAME = "ivi_sdk_user";
    private static final String KEY_IVI_USER = "ivi_user";
    private static final String KEY_VERIMATRIX_USER = "verimatrix_user";
    private static final String KEY_GDPR_AGREED = "gdpr_agreed";

    /**
     * getInstance uses double-checked creation, which needs volatile so that another thread cannot
     * see a half-built instance.
     */
    private static volatile UserControllerImpl sInstance;
    /**
     * Must be set before the first load to take effect; ensureLoaded reads it once, only when no
     * signed-in user is stored.
     */
    private static volatile UserReaderForOldModel sUserReaderForOldModel;

    private final Object mLock = new Object();
    private User mIviUser;
    private VerimatrixUser mVerimatrixUser;
    /**
     * Set only after preferences were obtained, so a call made before the EventBus exists does not
     * block a later load.
     */
    private boolean mLoaded;
    /**
     * Told of a restored user on load, of each non-null user passed to setIviUser, and of profile
     * updates.
     */
    private UserEventsListener mUserEventsListener;

    private UserControllerImpl() {
    }

    /**
     * Lazily created on first call; the lock is taken only while the instance is still null.
     */
    public static UserControllerImpl getInstance() {
        if (sInstance == null) {
            synchronized (UserControllerImpl.class) {
                if (sInstance == null) sInstance = new UserControllerImpl();
            }
        }
        return sInstance;
    }

    public static void setUserReaderForOldModel(UserReaderForOldModel reader) {
        sUserReaderForOldModel = reader;
    }

    private static SharedPreferences prefs() {
        final EventBus bus = EventBus.getInst();
        // Null until the EventBus instance exists. Callers then skip the read or the write.
        return bus == null ? null : bus.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void ensureLoaded() {
        if (mLoaded) return;
        final SharedPreferences prefs = prefs();
        if (prefs == null) return;
        // From here on the load counts as done, even when both entries are missing or unreadable,
        // which leaves the users null.
        mLoaded = true;
        mIviUser = read(prefs, KEY_IVI_USER, User.class);
        mVerimatrixUser = read(prefs, KEY_VERIMATRIX_USER, VerimatrixUser.class);
        final UserReaderForOldModel reader = sUserReaderForOldModel;
        if (mIviUser == null && reader != null) {
            final EventBus bus = EventBus.getInst();
            // The reader removes the old entry, so this migration happens at most once. The user
            // it returns is stored under the new key right away.
            mIviUser = reader.readAndRemove(bus.getApplicationContext());
            if (mIviUser != null) write(KEY_IVI_USER, mIviUser);
        }
        // Runs while the caller holds mLock, on whichever call performs the load.
        if (mIviUser != null && mUserEventsListener != null) mUserEventsListener.userInitialized(mIviUser);
    }

    private static <T> T read(SharedPreferences prefs, String key, Class<T> type) {
        final String json = prefs.getString(key, null);
        // A missing or empty entry gives null. A JSON read error is logged and also gives null, so
        // a broken entry counts as no user.
        if (TextUtils.isEmpty(json)) return null;
        try {
            return Jsoner.read(json, type);
        } catch (Exception e) {
            L.e(e);
            return null;
        }
    }

    private static void write(String key, User user) {
        final SharedPreferences prefs = prefs();
        // Storing null for the user is treated by SharedPreferences as removing the key. apply
        // commits to disk in the background.
        if (prefs != null) prefs.edit().putString(key, user == null ? null : Jsoner.toString(user)).apply();
    }

    @Override
    public List<ProfileChange> getProfilesChangeDiff(Profile[] remoteProfiles, User user) {
        // Needs a non-null user; User computes the diff.
        return user.diffProfilesWith(remoteProfiles);
    }

    @Override
    public void setVerimatrixUser(VerimatrixUser verimatrixUser, boolean fromAnotherDeviceAuth) {
        synchronized (mLock) {
            ensureLoaded();
            mVerimatrixUser = verimatrixUser;
            write(KEY_VERIMATRIX_USER, verimatrixUser);
        }
    }

    @Override
    public VerimatrixUser getVerimatrixUser() {
        synchronized (mLock) {
            ensureLoaded();
            return mVerimatrixUser;
        }
    }

    @Override
    public void resetVerimatrixUser() {
        // Null clears both the field and the stored entry.
        setVerimatrixUser(null, false);
    }

    @Override
    public boolean isCurrentUserIvi() {
        // Triggers the lazy load like every getter that goes through getIviUser.
        return getIviUser() != null;
    }

    @Override
    public void setIviUser(User iviUser) {
        final UserEventsListener listener;
        synchronized (mLock) {
            ensureLoaded();
            final User old = mIviUser;
            // A new user with no profile list takes the profiles of the user it replaces; this
            // changes the passed object itself.
            if (old != null && iviUser != null && iviUser.getProfiles() == null) {
                iviUser.setProfiles(old.getProfiles());
            }
            mIviUser = iviUser;
            write(KEY_IVI_USER, iviUser);
            listener = mUserEventsListener;
        }
        // Called after the lock is released. Clearing the user with null sends no event.
        if (listener != null && iviUser != null) listener.userUpdated(iviUser);
    }

    @Override
    public User getIviUser() {
        synchronized (mLock) {
            ensureLoaded();
            return mIviUser;
        }
    }

    @Override
    public boolean setActiveProfileId(long profileId) {
        final User user = getIviUser();
        // saveUserIfNeed runs even when nothing changed. It writes only if this object is still
        // the stored signed-in or device user.
        final boolean changed = user != null && user.setActiveProfileId(profileId);
        saveUserIfNeed(user);
        return changed;
    }

    @Override
    public long getMasterProfileId() {
        final User user = getCurrentUser();
        return user == null ? 0 : user.getMasterProfileId();
    }

    @Override
    public void saveUserIfNeed(User user) {
        if (user == null) return;
        synchronized (mLock) {
            // Compared by identity, so only the object held now is written and another copy passed
            // in is ignored. There is no ensureLoaded here, so before the first load nothing
            // matches and nothing is written.
            if (user == mIviUser) write(KEY_IVI_USER, user);
            else if (user == mVerimatrixUser) write(KEY_VERIMATRIX_USER, user);
        }
    }

    @Override
    public User getUserById(long id) {
        final User ivi = getIviUser();
        // A profile id of the signed-in user also returns that user. The device user matches only
        // by its own id.
        if (ivi != null && (ivi.id == id || ivi.getProfileById(id) != null)) return ivi;
        final User verimatrix = getVerimatrixUser();
        return verimatrix != null && verimatrix.id == id ? verimatrix : null;
    }

    @Override
    public boolean resetIviUser() {
        synchronized (mLock) {
            ensureLoaded();
            // Returns whether a signed-in user was there; afterwards getCurrentUser falls back to
            // the device user.
            final boolean had = mIviUser != null;
            mIviUser = null;
            write(KEY_IVI_USER, null);
            return had;
        }
    }

    @Override
    public void saveUpdatedUserSettings(User user) {
        saveUserIfNeed(user);
    }

    @Override
    public void setActiveProfileChild() {
        final User user = getIviUser();
        if (user != null) {
            user.setActiveProfileChild();
            saveUserIfNeed(user);
        }
    }

    @Override
    public void setActiveProfileMaster() {
        final User user = getIviUser();
        if (user != null) {
            user.setActiveProfileMaster();
            saveUserIfNeed(user);
        }
    }

    @Override
    public User getCurrentUser() {
        synchronized (mLock) {
            ensureLoaded();
            // The signed-in user wins; the result is null only when neither user is loaded.
            return mIviUser != null ? mIviUser : mVerimatrixUser;
        }
    }

    @Override
    public void setUserEventsListener(UserEventsListener userEventsListener) {
        mUserEventsListener = userEventsListener;
    }

    @Override
    public boolean isIviUserActiveProfileRemoved(Profile[] profiles, User iviUser) {
        return iviUser != null && iviUser.isCurrentProfileAbsent(profiles);
    }

    @Override
    public void iviUserProfilesUpdated(User iviUser, List<ProfileChange> changeList, boolean activeProfileWasRemoved) {
        if (iviUser != null) saveUserIfNeed(iviUser);
        final UserEventsListener listener = mUserEventsListener;
        if (listener != null) listener.profilesUpdated(changeList, activeProfileWasRemoved);
    }

    @Override
    public String getCurrentUserSession() {
        final User user = getCurrentUser();
        return user == null ? null : user.getSession();
    }

    @Override
    public void setPsAccounts(PaymentSystemAccount[] paymentSystemAccounts) {
        final User user = getCurrentUser();
        // These setters change the current user in memory only. They are not persisted until
        // saveUserIfNeed is called with that user.
        if (user != null) user.setPsAccounts(paymentSystemAccounts);
    }

    @Override
    public void setBalance(Balance balance) {
        final User user = getCurrentUser();
        if (user != null) user.setBalance(balance);
    }

    @Override
    public void setSubscriptionOptions(ProductOptions productOptions) {
        final User user = getCurrentUser();
        if (user != null) user.setSubscriptionOptions(productOptions);
    }

    @Override
    public ProductOptions getSubscriptionOptions() {
        final User user = getCurrentUser();
        return user == null ? null : user.getSubscriptionOptions();
    }

    @Override
    public boolean isSubscriptionOptionsReady() {
        return getSubscriptionOptions() != null;
    }

    @Override
    public PurchaseOption getSubscriptionPurchaseOption() {
        final User user = getCurrentUser();
        return user == null ? null : user.getMinSubscriptionOption();
    }

    @Override
    public List<PurchaseOption> getBuySubscriptionPurchaseOptions() {
        final User user = getCurrentUser();
        return user == null ? null : user.getBuySubscriptionPurchaseOptions();
    }

    @Override
    public PurchaseOption getTrialPurchaseOption() {
        final User user = getCurrentUser();
        return user == null ? null : user.getTrialPurchaseOption();
    }

    @Override
    public IviPurchase getActiveSubscription() {
        final User user = getCurrentUser();
        return user == null ? null : user.getActiveSubscription();
    }

    @Override
    public void setUserAgreedToGdpr() {
        final SharedPreferences prefs = prefs();
        // Kept in the same preferences file; without preferences the call does nothing.
        if (prefs != null) prefs.edit().putBoolean(KEY_GDPR_AGREED, true).apply();
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public long getCurrentUserId() {
        final User user = getCurrentUser();
        // 0 stands for no user, as in getMasterProfileId.
        return user == null ? 0 : user.id;
    }

    @Override
    public boolean hasActiveSubscription() {
        final User user = getCurrentUser();
        return user != null && user.hasActiveSubscription();
    }

    @Override
    public boolean isActiveProfileChild() {
        final User user = getCurrentUser();
        return user != null && user.isActiveProfileChild();
    }
}
