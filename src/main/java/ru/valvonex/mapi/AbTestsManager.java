/*
 * Keeps the user's A/B bucket and the test groups the user falls into, and answers feature
 * questions from them. Server results arrive through applyTests, which stores the bucket in
 * preferences, maps each test-code and group-code pair onto a TestGroup constant and releases a
 * one-shot latch. Developer settings can supply a bucket and group list that take precedence over
 * the server data. Each feature method asks whether one or a few TestGroup constants are present,
 * and callers that must wait for server data block in awaitInitialized until the first applyTests
 * call with a non-null bucket.
 */
package ru.valvonex.mapi;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import ru.valvonex.models.AbTest;
import ru.valvonex.tools.PreferencesManager;
import ru.valvonex.utils.ArrayUtils;

public class AbTestsManager implements Serializable {
    private static final String KEY_USER_AB_BUCKET = "user_ab_bucket";
    private static final String RELEVANCE_SORT_AB_TEST = "ab_relevance_sort";

    /**
     * The holder class is loaded only on the first getInstance call, so the single instance is
     * created lazily and class-loading rules make that creation happen once without explicit
     * locking.
     */
    private static class InstanceHolder {
        public static final AbTestsManager INSTANCE = new AbTestsManager();
    }

    public static AbTestsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static final String AB_NO_PAYMENT_BUBBLE_ANDROID = "no_payment_bubble_android";

    /**
     * Each constant stands for one test-code and group-code pair as sent by the server, so a test
     * with four groups has four constants sharing one test code; pairs missing here, such as
     * groups 1 or 3 of the phone-mobile test, are never recognised.
     */
    public enum TestGroup {
        /**
         * Matches only an empty test code with an empty group code, which applyTests never passes
         * on, so only the developer list can add it by name.
         */
        ALL_EMPTY_AB_TESTS("", ""),

        AB_RELEVANCE_SORT_1_CONTROL(RELEVANCE_SORT_AB_TEST, "1"),
        AB_RELEVANCE_SORT_2_ADD_SORT(RELEVANCE_SORT_AB_TEST, "2"),
        AB_RELEVANCE_SORT_3_CHANGE_LAYOUT(RELEVANCE_SORT_AB_TEST, "3"),
        AB_RELEVANCE_SORT_4_ADD_SORT_AND_CHANGE_LAYOUT(RELEVANCE_SORT_AB_TEST, "4"),

        AB_ANDROID_PICINPIC_GROUP_1(AB_ANDROID_PICINPIC, GROUP_CODE_1),
        AB_ANDROID_PICINPIC_GROUP_2(AB_ANDROID_PICINPIC, GROUP_CODE_2),

        AB_MTS_ONBOARDING_GROUP1(AB_MTS_ONBOARDING, GROUP_CODE_1),
        AB_MTS_ONBOARDING_GROUP2(AB_MTS_ONBOARDING, GROUP_CODE_2),

        AB_MTS_TARIF_OPTION_AUTH_CONTROL(AB_MTS_AUTH, GROUP_CODE_1),
        AB_MTS_TARIF_OPTION_AUTH_SOFT(AB_MTS_AUTH, GROUP_CODE_2),
        AB_MTS_TARIF_OPTION_AUTH_MIDDLE(AB_MTS_AUTH, GROUP_CODE_3),
        AB_MTS_TARIF_OPTION_AUTH_HARD(AB_MTS_AUTH, GROUP_CODE_4),

        AB_MTS_TARIFISHE_AUTH_CONTROL(AB_MTS_TARIF_AUTH, GROUP_CODE_1),
        AB_MTS_TARIFISHE_AUTH_SOFT(AB_MTS_TARIF_AUTH, GROUP_CODE_2),
        AB_MTS_TARIFISHE_AUTH_MIDDLE(AB_MTS_TARIF_AUTH, GROUP_CODE_3),
        AB_MTS_TARIFISHE_AUTH_HARD(AB_MTS_TARIF_AUTH, GROUP_CODE_4),

        AB_DOWNLOADS_GUIDE_GROUP_1(DOWNLOAD_GUIDE_AB_TEST, GROUP_CODE_1),
        AB_DOWNLOADS_GUIDE_GROUP_2(DOWNLOAD_GUIDE_AB_TEST, GROUP_CODE_2),

        WELCOME_SCREEN_ABSENT(AB_ONBOARDING_START_ANDROID, GROUP_CODE_1),
        WELCOME_SCREEN_WITH_TRIAL(AB_ONBOARDING_START_ANDROID, GROUP_CODE_2),
        WELCOME_SCREEN_WITH_REGISTER(AB_ONBOARDING_START_ANDROID, GROUP_CODE_3),

        IVI_KNOWS_BETTER_GROUP1(IVI_KNOWS_BETTER, GROUP_CODE_1),
        IVI_KNOWS_BETTER_GROUP2(IVI_KNOWS_BETTER, GROUP_CODE_2),
        IVI_KNOWS_BETTER_GROUP3(IVI_KNOWS_BETTER, GROUP_CODE_3),
        COMMUNICATION_GOING_TO_SVOD_FROM_TVOD_EST_GROUP1(COMMUNICATION_GOING_TO_SVOD_FROM_TVOD_EST, GROUP_CODE_1),
        COMMUNICATION_GOING_TO_SVOD_FROM_TVOD_EST_GROUP2(COMMUNICATION_GOING_TO_SVOD_FROM_TVOD_EST, GROUP_CODE_2),

        HYDRA_AB_COLD_START_ONBOARDING_GROUP1(HYDRA_AB_COLD_START_ONBOARDING, GROUP_CODE_1),
        HYDRA_AB_COLD_START_ONBOARDING_GROUP2(HYDRA_AB_COLD_START_ONBOARDING, GROUP_CODE_2),
        HYDRA_AB_COLD_START_ONBOARDING_GROUP3(HYDRA_AB_COLD_START_ONBOARDING, GROUP_CODE_3),

        PROFILE_ON_BOARDING_CONTROL(AB_PROFILE_ON_BOARDING, GROUP_CODE_1),
        PROFILE_ON_BOARDING_AFTER_CREATE(AB_PROFILE_ON_BOARDING, GROUP_CODE_2),
        PROFILE_ON_BOARDING_SUCCESS_SCREEN(AB_PROFILE_ON_BOARDING, GROUP_CODE_3),

        AUTH_PHONE_STB_GROUP_1(AUTH_PHONE_STB, GROUP_CODE_1),
        AUTH_PHONE_STB_GROUP_2(AUTH_PHONE_STB, GROUP_CODE_2),
        AUTH_PHONE_STB_GROUP_3(AUTH_PHONE_STB, GROUP_CODE_3),

        AUTH_PHONE_MOBILE_GROUP2(AUTH_PHONE_MOBILE, GROUP_CODE_2),
        AUTH_PHONE_MOBILE_GROUP4(AUTH_PHONE_MOBILE, GROUP_CODE_4),
        WHO_IS_WATCHING_GROUP1(WHO_IS_WATCHING, GROUP_CODE_1),
        WHO_IS_WATCHING_GROUP2(WHO_IS_WATCHING, GROUP_CODE_2),

        NEW_NAVIGATION_ANDROID_TV_GROUP1(NEW_NAVIGATION_ANDROID_TV, GROUP_CODE_1),
        NEW_NAVIGATION_ANDROID_TV_GROUP2(NEW_NAVIGATION_ANDROID_TV, GROUP_CODE_2),

        KIDS_CARD_NONE_TEXT_GROUP1(KIDS_CARD_NONE_TEXT, GROUP_CODE_1),
        KIDS_CARD_NONE_TEXT_GROUP2(KIDS_CARD_NONE_TEXT, GROUP_CODE_2),
        KIDS_CARD_NONE_TEXT_GROUP3(KIDS_CARD_NONE_TEXT, GROUP_CODE_3),
        KIDS_CARD_NONE_TEXT_GROUP4(KIDS_CARD_NONE_TEXT, GROUP_CODE_4),

        ONE_TAP_SIGN_IN_GROUP1(ONE_TAP_SIGN_IN, GROUP_CODE_1),
        ONE_TAP_SIGN_IN_GROUP2(ONE_TAP_SIGN_IN, GROUP_CODE_2),
        ONE_TAP_SIGN_IN_GROUP3(ONE_TAP_SIGN_IN, GROUP_CODE_3),
        AB_NO_PAYMENT_BUBBLE_ANDROID_GROUP1(AB_NO_PAYMENT_BUBBLE_ANDROID, GROUP_CODE_1),
        AB_NO_PAYMENT_BUBBLE_ANDROID_GROUP2(AB_NO_PAYMENT_BUBBLE_ANDROID, GROUP_CODE_2),
        AB_NEW_LANDING_GROUP2(AB_NEW_LANDING, GROUP_CODE_2);

        public final String mTest;
        public final String mGroup;
        /**
         * Not final: from writes the server's value here, so it is shared by every holder of the
         * constant and reflects the latest matching call.
         */
        public String mValue;

        TestGroup(String test, String group) {
            mTest = test;
            mGroup = group;
        }

        public static TestGroup from(String testCode, String groupCode, String value) {
            // Either code missing means no match; a null value, by contrast, is accepted and
            // stored.
            if (testCode == null || groupCode == null) {
                return null;
            }
            final TestGroup[] values = TestGroup.values();
            for (TestGroup value1 : values) {
                // Comparison ignores case, so test "AB_RELEVANCE_SORT" with group "2" resolves to
                // AB_RELEVANCE_SORT_2_ADD_SORT.
                if (value1.mGroup.equalsIgnoreCase(groupCode) && value1.mTest.equalsIgnoreCase(testCode)) {
                    value1.mValue = value;
                    return value1;
                }
            }
            return null;
        }
    }

    private static final String GROUP_CODE_1 = "1";
    private static final String GROUP_CODE_2 = "2";
    private static final String GROUP_CODE_3 = "3";
    private static final String GROUP_CODE_4 = "4";
    private static final String GROUP_CODE_5 = "5";
    private static final String GROUP_CODE_6 = "6";

    private static final String AB_ANDROID_PICINPIC = "ab_android_picinpic";
    private static final String AB_MTS_ONBOARDING = "onboard_mts";
    private static final String AB_MTS_AUTH = "mts_aux";
    private static final String AB_MTS_TARIF_AUTH = "mts_tarif_aux";
    private static final String DOWNLOAD_GUIDE_AB_TEST = "guide_download";
    private static final String AB_ONBOARDING_START_ANDROID = "ab_onboarding_start_android";
    private static final String IVI_KNOWS_BETTER = "iviknowsbetter";
    private static final String COMMUNICATION_GOING_TO_SVOD_FROM_TVOD_EST = "communication_going_to_svod_from_tvod_est";
    private static final String HYDRA_AB_COLD_START_ONBOARDING = "hydra_ab_cold_start_onboarding";
    private static final String AB_PROFILE_ON_BOARDING = "ab_create_profile_onboarding";
    private static final String AB_PRICE_META = "ab_price_meta";
    private static final String AUTH_PHONE_STB = "auth_phone_stb";
    private static final String INTRODUCTORY_FRAGMENT = "AndroidTV_introductory_fragment";

    private static final String AUTH_PHONE_MOBILE = "auth_phone_mobile";
    private static final String WHO_IS_WATCHING = "who_is_watching";
    private static final String NEW_NAVIGATION_ANDROID_TV = "new_navigation_android_tv";
    private static final String KIDS_CARD_NONE_TEXT = "kids_card_none_text";
    private static final String ONE_TAP_SIGN_IN = "one_tap_sign_in";
    private static final String AB_NEW_LANDING = "landing_ab_test_new_android";
    private static final String AUTH_CODE_FLOW = "auth_code_flow";
    private final List<TestGroup> mAppliedTests = Collections.synchronizedList(new ArrayList<TestGroup>());
    private final Set<TestGroup> mAppliedTestsDeveloper = Collections.synchronizedSet(EnumSet.noneOf(TestGroup.class));
    /**
     * Count of one: the first applyTests call with a non-null bucket releases every waiter, and
     * later count-downs change nothing.
     */
    private final CountDownLatch mInitializedLatch = new CountDownLatch(1);
    private volatile String mUserAbBucket = null;
    private volatile String mUserAbBucketDeveloper = null;
    /**
     * Stays null until applyTests runs with a non-null bucket; isInitialized reads it.
     */
    private volatile AbTest[] mAllAbTests = null;

    public interface AbTestLoadedListener {
        void onLoaded(AbTest abTest);
    }

    public String getUserAbBucket() {
        // The stored bucket is read from preferences only while nothing is cached;
        // saveUserAbBucket later overwrites the cache directly.
        if (mUserAbBucket == null) {
            mUserAbBucket = PreferencesManager.getInst().get(KEY_USER_AB_BUCKET, "");
        }
        // A developer bucket wins whenever it is neither null nor empty; otherwise the server or
        // stored bucket is returned.
        return TextUtils.isEmpty(mUserAbBucketDeveloper) ? mUserAbBucket : mUserAbBucketDeveloper;
    }

    public void applyTests(final String abBucket, final AbTest[] allAbTests) {
        // A null bucket makes the whole call a no-op: nothing is stored, the applied groups are
        // kept and the latch is not released.
        if (abBucket != null) {
            // Stored as given, even when null, so a call with a bucket but a null array releases
            // the latch while isInitialized still reports false.
            mAllAbTests = allAbTests;

            saveUserAbBucket(abBucket);
            // Previous server groups are dropped so the list reflects only this response;
            // developer groups are untouched.
            mAppliedTests.clear();
            if (!ArrayUtils.isEmpty(allAbTests)) {
                for (AbTest abTest : allAbTests) {
                    // Null entries and entries without a test code are skipped; a pair with no
                    // matching constant is dropped later in addAbTest.
                    if (abTest != null && !TextUtils.isEmpty(abTest.test_code)) {
                        addAbTest(abTest.test_code, abTest.group_code, abTest.value);
                    }
                }
            }
            // Counted down after the list is filled, so a thread released from awaitInitialized
            // sees the groups of this call.
            mInitializedLatch.countDown();
        }
    }

    private void saveUserAbBucket(String abBucket) {
        // Persisted first so the bucket survives a restart; getUserAbBucket reads it back when
        // nothing is cached yet.
        PreferencesManager.getInst().put(KEY_USER_AB_BUCKET, abBucket);
        mUserAbBucket = abBucket;
    }

    private void addAbTest(String testCode, String groupCode, String value) {
        final TestGroup test = TestGroup.from(testCode, groupCode, value);
        if (test != null) {
            mAppliedTests.add(test);
        }
    }

    // группы из настроек разработчика, если заданы, заменяют полученные с сервера
    private boolean isAbTestContains(TestGroup testGroup) {
        // A null group is never a member, whichever collection is consulted.
        if (testGroup == null) {
            return false;
        }
        // Even one developer group hides every server group: a developer list naming only
        // AB_ANDROID_PICINPIC_GROUP_2 makes every other feature check false, even for groups the
        // server sent.
        if (!mAppliedTestsDeveloper.isEmpty()) {
            return mAppliedTestsDeveloper.contains(testGroup);
        } else {
            return mAppliedTests.contains(testGroup);
        }
    }

    /**
     * Replaces the developer bucket and groups; an empty iterable clears the groups and hands
     * checks back to server data, while the bucket stays whatever was passed.
     */
    public void setDeveloperOptionsTests(final String abBucket, final Iterable<String> groups) {
        mUserAbBucketDeveloper = abBucket;
        mAppliedTestsDeveloper.clear();
        // Names must match constant names exactly, such as "WHO_IS_WATCHING_GROUP2"; an unknown
        // name makes valueOf throw IllegalArgumentException, leaving the set holding only the
        // names before it, and a null iterable throws NullPointerException.
        for (String group : groups) {
            mAppliedTestsDeveloper.add(TestGroup.valueOf(group));
        }
    }

    /**
     * True for groups 2 and 4 of the relevance-sort test, the two that add sorting; groups 1 and 3
     * give false.
     */
    public boolean isAddRelevanceSort() {
        return isAbTestContains(TestGroup.AB_RELEVANCE_SORT_2_ADD_SORT)
                || isAbTestContains(TestGroup.AB_RELEVANCE_SORT_4_ADD_SORT_AND_CHANGE_LAYOUT);
    }

    /**
     * Only group 2 enables it; group 1 and users outside the test get false.
     */
    public boolean isEnablePictureInPicture() {
        return isAbTestContains(TestGroup.AB_ANDROID_PICINPIC_GROUP_2);
    }

    public boolean isMtsOnboardingGroup1() {
        return isAbTestContains(TestGroup.AB_MTS_ONBOARDING_GROUP1);
    }

    public boolean isMtsOnboardingGroup2() {
        return isAbTestContains(TestGroup.AB_MTS_ONBOARDING_GROUP2);
    }

    public boolean isInMtsTarifOptionControlGroup() {
        return isAbTestContains(TestGroup.AB_MTS_TARIF_OPTION_AUTH_CONTROL);
    }

    public boolean isShowSoftMtsTarifOptionAuth() {
        return isAbTestContains(TestGroup.AB_MTS_TARIF_OPTION_AUTH_SOFT);
    }

    public boolean isShowMiddleMtsTarifOptionAuth() {
        return isAbTestContains(TestGroup.AB_MTS_TARIF_OPTION_AUTH_MIDDLE);
    }

    public boolean isShowHardMtsTarifOptionAuth() {
        return isAbTestContains(TestGroup.AB_MTS_TARIF_OPTION_AUTH_HARD);
    }

    /**
     * True for any of the four groups of this test, control included, so it tells membership in
     * the test rather than a shown variant.
     */
    public boolean isInMtsTarifOptionAuthGroup() {
        return isInMtsTarifOptionControlGroup()
                || isShowSoftMtsTarifOptionAuth()
                || isShowMiddleMtsTarifOptionAuth()
                || isShowHardMtsTarifOptionAuth();
    }

    public boolean isInMtsTarifisheControlGroup() {
        return isAbTestContains(TestGroup.AB_MTS_TARIFISHE_AUTH_CONTROL);
    }

    public boolean isShowSoftMtsTarifisheAuth() {
        return isAbTestContains(TestGroup.AB_MTS_TARIFISHE_AUTH_SOFT);
    }

    public boolean isShowMiddleMtsTarifisheAuth() {
        return isAbTestContains(TestGroup.AB_MTS_TARIFISHE_AUTH_MIDDLE);
    }

    public boolean isShowHardMtsTarifisheAuth() {
        return isAbTestContains(TestGroup.AB_MTS_TARIFISHE_AUTH_HARD);
    }

    /**
     * The same membership check for the second tariff test's four groups.
     */
    public boolean isInMtsTarifisheAuthGroup() {
        return isInMtsTarifisheControlGroup()
                || isShowSoftMtsTarifisheAuth()
                || isShowMiddleMtsTarifisheAuth()
                || isShowHardMtsTarifisheAuth();
    }

    public boolean isDownloadsGuideGroup1() {
        return isAbTestContains(TestGroup.AB_DOWNLOADS_GUIDE_GROUP_1);
    }

    public boolean isDownloadsGuideGroup2() {
        return isAbTestContains(TestGroup.AB_DOWNLOADS_GUIDE_GROUP_2);
    }

    public boolean isShowWelcomeScreenWithRegister() {
        return isAbTestContains(TestGroup.WELCOME_SCREEN_WITH_REGISTER);
    }

    public boolean isShowWelcomeScreenWithTrial() {
        return isAbTestContains(TestGroup.WELCOME_SCREEN_WITH_TRIAL);
    }

    public boolean isIviKnowsBetterGroup1() {
        return isAbTestContains(TestGroup.IVI_KNOWS_BETTER_GROUP1);
    }

    public boolean isIviKnowsBetterGroup2() {
        return isAbTestContains(TestGroup.IVI_KNOWS_BETTER_GROUP2);
    }

    public boolean isIviKnowsBetterGroup3() {
        return isAbTestContains(TestGroup.IVI_KNOWS_BETTER_GROUP3);
    }

    public boolean isCommunicationGoingToSvodFromTvodEstGroup2() {
        return isAbTestContains(TestGroup.COMMUNICATION_GOING_TO_SVOD_FROM_TVOD_EST_GROUP2);
    }

    /**
     * Groups 2 and 3 of the cold-start onboarding test both give true; group 1 gives false.
     */
    public boolean isNeedShowRecommendations() {
        return isAbTestContains(TestGroup.HYDRA_AB_COLD_START_ONBOARDING_GROUP2) ||
                isAbTestContains(TestGroup.HYDRA_AB_COLD_START_ONBOARDING_GROUP3);
    }

    public boolean isShowOnBoardingAfterCreateProfile() {
        return isAbTestContains(TestGroup.PROFILE_ON_BOARDING_AFTER_CREATE);
    }

    public boolean isShowOnBoardingOnSuccessScreen() {
        return isAbTestContains(TestGroup.PROFILE_ON_BOARDING_SUCCESS_SCREEN);
    }

    public boolean isAuthPhoneStbGroup1() {
        return isAbTestContains(TestGroup.AUTH_PHONE_STB_GROUP_1);
    }

    public boolean isAuthPhoneStbGroup2() {
        return isAbTestContains(TestGroup.AUTH_PHONE_STB_GROUP_2);
    }

    public boolean isAuthPhoneStbGroup3() {
        return isAbTestContains(TestGroup.AUTH_PHONE_STB_GROUP_3);
    }

    public boolean isNeedToShowWhoIsWatching() {
        return isAbTestContains(TestGroup.WHO_IS_WATCHING_GROUP2);
    }

    public boolean isAuthPhoneMobileGroup2() {
        return isAbTestContains(TestGroup.AUTH_PHONE_MOBILE_GROUP2);
    }

    public boolean isUseNewNavigation() {
        return isAbTestContains(TestGroup.NEW_NAVIGATION_ANDROID_TV_GROUP2);
    }

    /**
     * Group 4 appears here and in isRemoveWatchWithAd, so a group-4 user gets both removals while
     * groups 2 and 3 get one each.
     */
    public boolean isRemoveSynopsisRatingAndQualities() {
        return isAbTestContains(TestGroup.KIDS_CARD_NONE_TEXT_GROUP2) ||
                isAbTestContains(TestGroup.KIDS_CARD_NONE_TEXT_GROUP4);
    }

    public boolean isRemoveWatchWithAd() {
        return isAbTestContains(TestGroup.KIDS_CARD_NONE_TEXT_GROUP3) ||
                isAbTestContains(TestGroup.KIDS_CARD_NONE_TEXT_GROUP4);
    }

    /**
     * Groups 2 and 3 of the one-tap test select the with-button and without-button variants; group
     * 1 makes both checks false.
     */
    public boolean isShowOneTapSignInWithButton() {
        return isAbTestContains(TestGroup.ONE_TAP_SIGN_IN_GROUP2);
    }

    public boolean isShowOneTapSignInWithoutButton() {
        return isAbTestContains(TestGroup.ONE_TAP_SIGN_IN_GROUP3);
    }

    public boolean isNoPaymentBubbleGroup2() {
        return isAbTestContains(TestGroup.AB_NO_PAYMENT_BUBBLE_ANDROID_GROUP2);
    }

    public boolean isAbNewLandingGroup2() {
        return isAbTestContains(TestGroup.AB_NEW_LANDING_GROUP2);
    }

    /**
     * Checks group 4 of the phone-mobile test, whereas isAuthPhoneMobileGroup2 checks group 2 of
     * the same test.
     */
    public boolean isAuthByCall() {
        return isAbTestContains(TestGroup.AUTH_PHONE_MOBILE_GROUP4);
    }

    /**
     * Returns the very array last given to applyTests, or null before any call with a non-null
     * bucket.
     */
    public AbTest[] getAll() {
        return mAllAbTests;
    }

    /**
     * Checks the stored array, not the latch, so it can be false after awaitInitialized has
     * returned when the server sent a null array.
     */
    public boolean isInitialized() {
        return getAll() != null;
    }

    /**
     * Blocks until the first applyTests call with a non-null bucket; if the wait is interrupted it
     * prints the stack trace and returns without the data.
     */
    public void awaitInitialized() {
        try {
            mInitializedLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
