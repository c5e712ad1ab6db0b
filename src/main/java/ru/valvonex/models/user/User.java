/*
 * Holds an account's data and answers questions about it: login joins grouped by type,
 * subscription and card state, balance, and a set of profiles with one active profile. read and
 * write handle the joined list, properties, payment credentials and creation time, while the
 * fields marked @Value name the JSON keys for the rest. Subscription queries all start from
 * mSubscriptionOptions, and card queries combine the active subscription with mPsAccounts and
 * mBankCatalog. Profile lookups search mProfiles by id, and the active profile is resolved lazily
 * from mActiveProfileId and cached in mActiveProfile. The account's own session is read and
 * written under SessionLock.
 */
package ru.valvonex.models.user;

import android.text.TextUtils;
import android.util.SparseArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.models.BankCatalog;
import ru.valvonex.models.BaseValue;
import ru.valvonex.models.billing.IviPurchase;
import ru.valvonex.models.billing.ObjectType;
import ru.valvonex.models.billing.PaymentSystemAccount;
import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.models.billing.PsKey;
import ru.valvonex.models.billing.PurchaseOption;
import ru.valvonex.models.profile.Profile;
import ru.valvonex.models.profile.ProfileType;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;

public class User extends BaseValue implements CustomJsonable {

	// @formatter:off
    private static final String MASTER_UID	   	    = "master_uid";
	private static final String ID 					= "id";
	private static final String FIRSTNAME		    = "firstname";
	private static final String LASTNAME			= "lastname";
	private static final String EMAIL				= "email";
	private static final String EMAIL_REAL			= "email_real";
	private static final String MSISDN				= "msisdn";
	private static final String CONFIRMED			= "confirmed";
	private static final String GENDER				= "gender";
	private static final String BIRTHDAY			= "birthday";
	private static final String SESSION	            = "session";
	private static final String AVATAR	            = "avatar";
	private static final String SUBSCRIBED			= "subscribed";
	private static final String PERSONALIZABLE		= "is_personalizable";
	private static final String JOINED				= "joined";
	private static final String PAYMENT_CREDENTIALS	= "payment_credentials";
	private static final String BASIC				= "basic";
	private static final String BASIC_CURRENCY		= "basic_currency";
	private static final String BONUS				= "bonus";
	private static final String FIRST_CREATED		= "first_created";
	private static final String IS_DEBUG			= "is_debug";
	private static final String PROPERTIES			= "properties";
    // @formatter:on

    public final SparseArray<Collection<LoginJoin>> joined = new SparseArray<>();
    /**
     * Guards session so setSession and getMasterSession see one consistent value across threads;
     * getSession reaches it through getMasterSession when no profile is active.
     */
    private final Object SessionLock = new Object();

    /**
     * Creates a join with no data for the given type; returns null and adds nothing when type is
     * null.
     */
    public LoginJoin addJoin(LoginJoinType type) {
        return addJoin(type, null);
    }

    private LoginJoin addJoin(LoginJoinType type, String data) {
        if (type != null) {
            LoginJoin join = new LoginJoin(type, data);
            addJoinInner(join);
            return join;
        }
        return null;
    }

    /**
     * Appends to the group for the join's type, creating the group on first use. The asserts mean
     * callers must filter out null joins and null types first, as both addJoin overloads do.
     */
    private void addJoinInner(LoginJoin join) {
        Assert.assertNotNull(join);
        Assert.assertNotNull(join.type);
        Collection<LoginJoin> group = joined.get(join.type.ordinal());
        if (group == null) {
            group = new ArrayList<>();
            joined.put(join.type.ordinal(), group);
        }
        group.add(join);
    }

    /**
     * Parses the JSON object into a LoginJoin through its string form and stores it; returns null
     * when json is null or the parsed join has no type.
     */
    private LoginJoin readJoin(JSONObject json) throws JSONException, IOException {
        LoginJoin result = null;
        if (json != null) {
            final LoginJoin join = JacksonJsoner.read(json.toString(), LoginJoin.class);
            if (addJoin(join)) {
                result = join;
            }
        }
        return result;
    }

    /**
     * Returns true only when the join was stored, which lets callers skip entries whose type is
     * null.
     */
    private boolean addJoin(LoginJoin join) {
        boolean result = false;
        if ((join != null) && (join.type != null)) {
            addJoinInner(join);
            result = true;
        }
        return result;
    }
    @Override
    public void read(JsonableReader reader) throws IOException {
        // Clearing first makes read replace the groups rather than append duplicates when the same
        // object is read twice.
        joined.clear();
        final LoginJoin[] joinedList = reader.readObjectArray(JOINED, LoginJoin.class);
        if (!ArrayUtils.isEmpty(joinedList)) {
            for (LoginJoin loginJoin : joinedList) {
                addJoin(loginJoin);
            }
        }
        properties = reader.readObject(PROPERTIES, Properties.class);
        payment_credentials = reader.readObject(PAYMENT_CREDENTIALS, PaymentCredentials.class);
        // The creation time arrives as an ISO-8601 string and is stored as the long that
        // tryParseIso8601Timestamp returns.
        first_created = JacksonJsoner.tryParseIso8601Timestamp(reader.readString(FIRST_CREATED));
    }

    @Override
    public void write(JsonableWriter writer) throws JSONException {
        // Joins are written only for full-field output. They are flattened group by group in the
        // SparseArray's ascending key order, so joins of one type stay together: groups for
        // ordinals 2 and 0 are written 0 first, then 2.
        if (writer.AllFields) {
            final Collection<LoginJoin> loginJoins = new ArrayList<LoginJoin>();
            for (int i = 0; i < joined.size(); i++) {
                final Collection<LoginJoin> group = joined.valueAt(i);
                Assert.assertNotNull(loginJoins);
                loginJoins.addAll(group);
            }
            // An account with no joins writes no JOINED key at all.
            if (loginJoins.size() > 0) {
                writer.writeObjectArray(JOINED, loginJoins.toArray(new LoginJoin[loginJoins.size()]));
            }
        }
    }

    public boolean isConfirmed() {
        // Only the value 1 counts; 0 and any other number mean unconfirmed.
        return confirmed == 1;
    }

    /**
     * Builds "first last" from whichever parts are non-empty, then falls back to email, then to
     * the literal "User". Example: firstname "Ann" and an empty lastname give "Ann"; both empty
     * and a null email give "User".
     */
    public String getUserName() {
        String tmpName = "";
        if (!TextUtils.isEmpty(firstname)) {
            tmpName = firstname;
        }
        if (!TextUtils.isEmpty(lastname)) {
            if (!TextUtils.isEmpty(tmpName)) {
                tmpName += " " + lastname;
            } else {
                tmpName = lastname;
            }
        }
        if (TextUtils.isEmpty(tmpName)) {
            if (!TextUtils.isEmpty(email)) {
                tmpName = email;
            } else {
                tmpName = "User";
            }
        }
        return tmpName;
    }

    public Balance getBalance() {
        return mBalance;
    }

    /**
     * Also copies balance and currency into basic and basic_currency. A null balance clears
     * mBalance but leaves those two fields as they were.
     */
    public void setBalance(Balance balance) {
        mBalance = balance;
        if (balance != null) {
            basic = balance.balance;
            basic_currency = balance.currency;
        }
    }

    public PaymentSystemAccount[] getPsAccounts() {
        return mPsAccounts;
    }

    public void setPsAccounts(PaymentSystemAccount[] psAccounts) {
        mPsAccounts = psAccounts;
    }

    /**
     * When a change-card option exists, returns a new ProductOptions merged from the stored one,
     * whose purchase_options hold only the entries that are not change-card; otherwise returns the
     * stored object itself, possibly null. Callers therefore never see the change-card option
     * here; getChangeCardPurchaseOptions exposes it separately.
     */
    public ProductOptions getSubscriptionOptions() {
        if (mSubscriptionOptions != null && mSubscriptionOptions.getChangeCardPurchaseOption() != null) {
            final ProductOptions productOptions = new ProductOptions();
            productOptions.purchase_options = new PurchaseOption[0];
            productOptions.purchases = new IviPurchase[0];
            productOptions.pending_purchases = new IviPurchase[0];
            final Collection<PurchaseOption> options = new ArrayList<>();
            for (int i = 0; i < mSubscriptionOptions.purchase_options.length; i++) {
                if (!mSubscriptionOptions.purchase_options[i].isChangeCard) {
                    options.add(mSubscriptionOptions.purchase_options[i]);
                }
            }
            ProductOptions.merge(productOptions, mSubscriptionOptions);
            // Overwrites whatever merge put into purchase_options, so the filtered list is what
            // callers get.
            productOptions.purchase_options = ArrayUtils.toArray(options, PurchaseOption.class);
            return productOptions;
        }
        return mSubscriptionOptions;
    }

    public void setSubscriptionOptions(ProductOptions options) {
        mSubscriptionOptions = options;
    }

    /**
     * Requires a subscription purchase that is also unexpired; getActiveSubscription alone does
     * not check expiry.
     */
    public boolean hasActiveSubscription() {
        final IviPurchase activeSubscription = getActiveSubscription();
        return activeSubscription != null && !activeSubscription.isExpired();
    }

    /**
     * Returns the first non-null purchase whose object_type is SUBSCRIPTION, in array order, or
     * null when there are no options or no purchases.
     */
    public IviPurchase getActiveSubscription() {
        final IviPurchase[] subscriptionPurchases = getSubscriptionPurchases();
        if (!ArrayUtils.isEmpty(subscriptionPurchases)) {
            for (IviPurchase purchase : subscriptionPurchases) {
                if (purchase != null && purchase.object_type == ObjectType.SUBSCRIPTION) {
                    return purchase;
                }
            }
        }
        return null;
    }

    private IviPurchase[] getSubscriptionPurchases() {
        return (mSubscriptionOptions != null) ? mSubscriptionOptions.purchases : null;
    }

    /**
     * Does nothing when no subscription options are set, so the given purchases are not kept in
     * that case.
     */
    public void setSubscriptionPurchases(IviPurchase[] purchases) {
        if (mSubscriptionOptions != null) {
            mSubscriptionOptions.purchases = purchases;
        }
    }

    public boolean hasJoined(LoginJoinType joinType) {
        return getJoined(joinType) != null;
    }

    /**
     * Treats an empty group the same as a missing one and returns null.
     */
    private Collection<LoginJoin> getJoined(LoginJoinType joinType) {
        Collection<LoginJoin> result = null;
        if (joinType != null) {
            final Collection<LoginJoin> group = joined.get(joinType.ordinal());
            if (group != null && group.size() > 0) {
                result = group;
            }
        }
        return result;
    }

    /**
     * Builds the card from the payment info on the active subscription itself, unlike getMainCard,
     * which looks the account up in mPsAccounts.
     */
    public CreditCard getSubscriptionPaydCard() {
        final IviPurchase subscription = getActiveSubscription();
        CreditCard result = null;
        if (subscription != null && subscription.isPaydByCard()) {
            final PaymentSystemAccount psAccount =
                    PaymentSystemAccount.convertFromPaymentInfo(subscription.paymentInfo);
            result = new CreditCard(psAccount, mBankCatalog);
        }
        return result;
    }

    public boolean hasActiveCard() {
        return getMainCard() != null;
    }

    /**
     * Returns a card only when the active subscription was paid by card and mPsAccounts holds a
     * CARDS account whose id matches the subscription's account_id. The isFound flag stops the
     * loop at the first match.
     */
    public CreditCard getMainCard() {
        CreditCard card = null;
        final IviPurchase subscription = getActiveSubscription();
        if (subscription != null && subscription.isPaydByCard() && mPsAccounts != null) {
            boolean isFound = false;
            for (int i = 0; i < mPsAccounts.length && !isFound; i++) {
                final PaymentSystemAccount psAccount = mPsAccounts[i];
                if (psAccount.ps_key == PsKey.CARDS && psAccount.id == subscription.paymentInfo.account_id) {
                    isFound = true;
                    card = new CreditCard(psAccount, mBankCatalog);
                }
            }
        }
        return card;
    }

    /**
     * Returns the first trial option in array order, or null.
     */
    public PurchaseOption getTrialPurchaseOption() {
        PurchaseOption purchaseOption = null;
        if (mSubscriptionOptions != null && !ArrayUtils.isEmpty(mSubscriptionOptions.purchase_options)) {
            for (int i = 0; i < mSubscriptionOptions.purchase_options.length; i++) {
                final PurchaseOption option = mSubscriptionOptions.purchase_options[i];
                if (option != null && option.isTrial()) {
                    purchaseOption = option;
                    break;
                }
            }
        }
        return purchaseOption;
    }

    /**
     * The list is sorted by ascending price, so its first entry is the cheapest purchasable
     * option; null when none remain.
     */
    public PurchaseOption getMinSubscriptionOption() {
        List<PurchaseOption> options = getBuySubscriptionPurchaseOptions();
        return options.size() > 0 ? options.get(0) : null;
    }

    /**
     * Keeps options that are neither trial nor change-card and sorts them by ascending price. The
     * comparator takes the sign of the price difference, so prices 299 and 199 give 100, sign 1,
     * and 199 sorts first.
     */
    public List<PurchaseOption> getBuySubscriptionPurchaseOptions() {
        List<PurchaseOption> options = new ArrayList<>();
        if (mSubscriptionOptions != null && !ArrayUtils.isEmpty(mSubscriptionOptions.purchase_options)) {
            for (int i = 0; i < mSubscriptionOptions.purchase_options.length; i++) {
                final PurchaseOption option = mSubscriptionOptions.purchase_options[i];
                if (!option.isTrial() && !option.isChangeCard) {
                    options.add(option);
                }
            }
            if (options.size() > 1) {
                Collections.sort(options,
                        (option, option2) -> (int) Math.signum(option.getPriceValue() - option2.getPriceValue()));
            }
        }
        return options;
    }

    public PurchaseOption getChangeCardPurchaseOptions() {
        return mSubscriptionOptions != null ? mSubscriptionOptions.getChangeCardPurchaseOption() : null;
    }

    /**
     * VerimatrixUser overrides this to return false.
     */
    public boolean isIviUser() {
        return true;
    }

    public BankCatalog getBankCatalog() {
        return mBankCatalog;
    }

    public void setBankCatalog(BankCatalog catalog) {
        mBankCatalog = catalog;
    }

    /**
     * Falls back to the account id when no profile is active.
     */
    public long getActiveProfileId() {
        final Profile activeProfile = getActiveProfile();
        return (activeProfile != null) ? activeProfile.id : getUserId();
    }

    public long getUserId() {
        return id;
    }

    public long getMasterProfileId() {
        return master_uid;
    }

    /**
     * Prefers the active profile's session; with no active profile, the account's own session is
     * read under SessionLock.
     */
    public String getSession() {
        final Profile profile = getActiveProfile();
        return (profile != null) ? profile.session : getMasterSession();
    }

    public void setSession(String session) {
        synchronized (SessionLock) {
            this.session = session;
        }
    }

    public void setAppsflyerId(String appsflyerId) {
        this.appsflyerId = appsflyerId;
    }

    public boolean isActiveProfileChild() {
        final Profile activeProfile = getActiveProfile();
        return (activeProfile != null) && (activeProfile.kind == ProfileType.CHILD);
    }

    public String getMasterSession() {
        synchronized (SessionLock) {
            return session;
        }
    }

    /**
     * Resolves the cached profile from mActiveProfileId when nothing is cached. The assert flags
     * profiles that exist while none is active, e.g. mActiveProfileId still -1 after profiles were
     * loaded.
     */
    public Profile getActiveProfile() {
        if (mActiveProfile == null) {
            applyActiveProfile();
        }
        final boolean hasProfilesButNoActiveProfile = ArrayUtils.notEmpty(mProfiles) && mActiveProfile == null;
        Assert.assertFalse("profile must be selected", hasProfilesButNoActiveProfile);
        return mActiveProfile;
    }

    public Profile getProfileById(long profileId) {
        final int profileInd = getProfileInd(profileId);
        return (profileInd == -1) ? null : ArrayUtils.get(mProfiles, profileInd);
    }

    private int getProfileInd(long profileId) {
        return ArrayUtils.indexOfAccepted(mProfiles, profile -> profile.id == profileId);
    }

    /**
     * Refreshes the cached profile from mActiveProfileId; it must run after that id changes, which
     * setActiveProfileId does.
     */
    private void applyActiveProfile() {
        mActiveProfile = getProfileById(mActiveProfileId);
        if (mActiveProfile == null) {
            //reset the id if the active profile is no longer present
            mActiveProfileId = -1;
        }
    }

    /**
     * Copies data from another instance only when both have the same account id. Profiles and the
     * active profile id are taken only if this instance has none, while subscription options,
     * payment accounts, bank catalog and balance are always overwritten, even with null.
     */
    public void migrateUser(User from) {
        if (id == from.id) {
            if (mProfiles == null) {
                setProfiles(from.mProfiles);
            }
            if (mActiveProfileId < 0) {
                setActiveProfileId(from.mActiveProfileId);
            }
            //dynamic data migration
            setSubscriptionOptions(from.mSubscriptionOptions);
            setPsAccounts(from.getPsAccounts());
            setBankCatalog(from.getBankCatalog());
            setBalance(from.getBalance());
        }
    }

    /**
     * Leaves mActiveProfile untouched, so a cached active profile stays until setActiveProfileId
     * runs again.
     */
    public void setProfiles(Profile[] profiles) {
        mProfiles = profiles;
    }

    /**
     * An id that matches no profile is reset to -1 by applyActiveProfile, so when this returns
     * false the previous selection is gone too.
     */
    public boolean setActiveProfileId(long activeProfileId) {
        mActiveProfileId = activeProfileId;
        applyActiveProfile();
        return mActiveProfile != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class comparison means a User and a VerimatrixUser with the same id are not
        // equal.
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        final User user = (User) o;

        return id == user.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by xoring its halves, matching equals, which compares
        // only id. Example: id 5 gives 5.
        return (int) (id ^ (id >>> 32));
    }

    public Profile[] getProfiles() {
        return mProfiles;
    }

    /**
     * Appends the profile at the end without checking for an existing profile with the same id.
     */
    public void addProfile(Profile profile) {
        final Profile[] newProfiles = ArrayUtils.concat(getProfiles(), new Profile[]{profile});
        setProfiles(newProfiles);
    }

    /**
     * Removes only when a profile is found at the looked-up index; otherwise the list stays as it
     * is.
     */
    public void removeProfileById(long profileId) {
        final int profileInd = getProfileInd(profileId);
        final Profile profile = ArrayUtils.get(mProfiles, profileInd);
        if (profile != null) {
            Assert.assertNotNull("can't remove profile", profile);
            final Profile[] newProfiles = ArrayUtils.remove(mProfiles, profileInd);
            setProfiles(newProfiles);
        }
    }

    /**
     * Uses the account id as the master profile id, so this succeeds only when mProfiles holds a
     * profile with that id.
     */
    public void setActiveProfileMaster() {
        setActiveProfileId(id);
    }

    /**
     * Picks the first CHILD profile in array order; if there is none, the assert fires and the
     * active profile is left unchanged.
     */
    public void setActiveProfileChild() {
        final Profile child = ArrayUtils.find(mProfiles, profile -> profile.kind == ProfileType.CHILD);
        Assert.assertNotNull("child profile must exist", child);
        if (child != null) {
            setActiveProfileId(child.id);
        }
    }

    public boolean hasChildProfile() {
        return ArrayUtils.find(mProfiles, profile -> profile.kind == ProfileType.CHILD) != null;
    }

    /**
     * Returns false when no profile is active; otherwise true when no profile in the given array
     * has its id.
     */
    public boolean isCurrentProfileAbsent(Profile[] profiles) {
        return (getActiveProfile() != null) && isProfileAbsent(getActiveProfile(), profiles);
    }

    private boolean isProfileAbsent(Profile profile, Profile[] profilesToSearch) {
        return findProfile(profile.id, profilesToSearch) == null;
    }

    /**
     * Lists what to remove and add to go from mProfiles to the given array. A profile counts as
     * kept only if the other side has one with the same id that is also equal, so an edited
     * profile shows up as both removed and added. Example: old {1, 2} and new {2 edited, 3} give
     * removed 1, removed 2, added 2, added 3.
     */
    public List<ProfileChange> diffProfilesWith(Profile[] anotherProfiles) {
        final Profile[] oldProfiles = mProfiles;

        final List<ProfileChange> profileDiff = new ArrayList<>();

        if (oldProfiles != null) {
            for (Profile oldProfile : oldProfiles) {
                if (verifyProfile(oldProfile, anotherProfiles) == null) {
                    profileDiff.add(new ProfileRemoved(oldProfile));
                }
            }
        }
        if (anotherProfiles != null) {
            for (Profile anotherProfile : anotherProfiles) {
                if (verifyProfile(anotherProfile, oldProfiles) == null) {
                    profileDiff.add(new ProfileAdded(anotherProfile));
                }
            }
        }
        return profileDiff;
    }

    /**
     * Returns the match only when id and equals both agree, else null.
     */
    private static Profile verifyProfile(Profile profile, Profile[] profilesToSearch) {
        final Profile foundProfile = ArrayUtils.find(profilesToSearch, p -> p.id == profile.id);
        return (foundProfile != null) && (foundProfile.equals(profile)) ? foundProfile : null;
    }

    private static Profile findProfile(long profileId, Profile[] profilesToCheck) {
        return ArrayUtils.find(profilesToCheck, profile -> profile.id == profileId);
    }

    private volatile Profile mActiveProfile;
    private volatile Balance mBalance;
    private volatile ProductOptions mSubscriptionOptions;
    private volatile PaymentSystemAccount[] mPsAccounts;
    private volatile BankCatalog mBankCatalog;

    @Value(jsonKey = MASTER_UID)
    public long master_uid = 0;
    @Value(jsonKey = ID)
    public long id = 0;
    @Value(jsonKey = FIRSTNAME)
    public String firstname = null;
    @Value(jsonKey = LASTNAME)
    public String lastname = null;
    @Value(jsonKey = EMAIL)
    public String email = null;
    @Value(jsonKey = EMAIL_REAL)
    public int email_real = 0;
    @Value(jsonKey = MSISDN)
    public String msisdn = null;
    @Value(jsonKey = CONFIRMED)
    public int confirmed = 0;
    @Value(jsonKey = GENDER)
    public int gender = 0;
    @Value(jsonKey = BIRTHDAY)
    public String birthday = null;
    @Value(jsonKey = SESSION)
    public String session = null;
    @Value(jsonKey = AVATAR)
    public String avatar = null;
    @Value(jsonKey = SUBSCRIBED)
    public boolean subscribed = false;
    @Value(jsonKey = PERSONALIZABLE)
    public boolean is_personalizable = false;
    @Value(jsonKey = IS_DEBUG)
    public boolean is_debug = false;
    /**
     * basic and basic_currency are also set by setBalance.
     */
    @Value(jsonKey = BASIC)
    public float basic;
    @Value(jsonKey = BASIC_CURRENCY)
    public String basic_currency;
    @Value(jsonKey = BONUS)
    public float bonus;
    /**
     * properties and payment_credentials are filled by read from their own JSON keys.
     */
    @Value
    public Properties properties = null;
    @Value
    public PaymentCredentials payment_credentials = null;
    @Value(jsonKey = FIRST_CREATED)
    public long first_created;
    @Value
    public Profile[] mProfiles = null;
    /**
     * -1 means no profile is selected; applyActiveProfile also writes -1 when the id no longer
     * matches a profile.
     */
    @Value
    public long mActiveProfileId = -1;

    @Value
    public String appsflyerId = null;

}
