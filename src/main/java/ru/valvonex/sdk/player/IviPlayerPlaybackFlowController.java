/*
 * Adapts the shared playback flow to the SDK. The constructor fixes the session and a user
 * provider that reports no subscription and no child profile, and the overrides turn off ads, user
 * refresh and ad error reporting. Each video descriptor the base class processes is turned into
 * SDK localization and timed-text arrays, along with maps that lead from a localization-type id
 * back to the content objects. The getters match those arrays against the ids held by the content
 * settings controller. The setters map an SDK object back through the maps and hand the content
 * object to the base class. Arrays and maps are rebuilt together on each descriptor, so getters
 * and setters work on the latest one.
 */
package ru.valvonex.sdk.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.valvonex.adv.RpcAdvContextFactory;
import ru.valvonex.auth.UserControllerImpl;
import ru.valvonex.mapi.light.RpcContextFactory;
import ru.valvonex.models.IAdvDatabase;
import ru.valvonex.models.content.DescriptorLocalization;
import ru.valvonex.models.content.Lang;
import ru.valvonex.models.content.LocalizationType;
import ru.valvonex.models.content.Quality;
import ru.valvonex.models.content.Subtitle;
import ru.valvonex.models.content.VideoDescriptor;
import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.models.rpc.RpcAdvContext;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.models.user.ICurrentUserProvider;
import ru.valvonex.models.user.User;
import ru.valvonex.player.adapter.RemotePlayerAdapterProvider;
import ru.valvonex.player.cache.VideoCacheProvider;
import ru.valvonex.player.cast.RemoteDeviceController;
import ru.valvonex.player.flow.BasePlaybackFlowController;
import ru.valvonex.player.model.VideoOutputData;
import ru.valvonex.player.session.PlaybackSessionController;
import ru.valvonex.sdk.player.tools.IviPlayerQualityConverter;
import ru.valvonex.storage.db.DatabaseStorageSqliteImpl;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.CollectionUtils;

class IviPlayerPlaybackFlowController extends BasePlaybackFlowController<VideoOutputData> {

    private final String mUserSession;

    /**
     * Maps a localization-type id to its content localization, holding only localizations with at
     * least one SDK quality; key -1 stands for a localization without a type. It stays null until
     * such a localization is met, and while it is null setCurrentSdkLocalization returns false.
     */
    private Map<Integer, DescriptorLocalization> mLangCodeToLocalizationMap = null;

    /**
     * SDK view of the same localizations in descriptor order, or null when none qualified.
     */
    private IviPlayerLocalization[] mSdkLocalizations = null;

    /**
     * Maps a subtitle-type id to the subtitle file of the localization that was current when the
     * descriptor was processed; null when that localization has no subtitles.
     */
    private Map<Integer, Subtitle> mLangCodeToSubtitleFileMap = null;

    /**
     * Runs parallel to that localization's subtitles array; each entry's Id is the key into
     * mLangCodeToSubtitleFileMap.
     */
    private IviPlayerTimedText[] mSdkTimedTexts = null;

    /**
     * The session is required: an empty one fails the assertion below, which can only run after
     * the base class has been constructed.
     */
    IviPlayerPlaybackFlowController(final boolean offline,
                                    final String userSession,
                                    final Context context,
                                    final RemotePlayerAdapterProvider adapterProvider,
                                    final RemoteDeviceController remoteDeviceController,
                                    final int subsiteId,
                                    final VideoCacheProvider videoCacheProvider) {
        super(offline,
                context,
                adapterProvider,
                remoteDeviceController,
                new ICurrentUserProvider() {
                    @Override
                    public boolean hasActiveSubscription() {
                        return false;
                    }

                    @Override
                    public boolean isActiveProfileChild() {
                        return false;
                    }
                },
                subsiteId,
                videoCacheProvider,
                null);
        mUserSession = userSession;
        Assert.assertFalse("user session must be not empty", TextUtils.isEmpty(userSession));
    }

    @Override
    protected IAdvDatabase.Factory getDatabaseFactory() {
        return new IviPlayerDatabaseFactory();
    }

    @Override
    protected RpcAdvContextFactory getRpcAdvContextFactory() {
        return new IviPlayerRpcAdvContextFactory();
    }

    /**
     * The clone flag is ignored; every call goes through the same private builder.
     */
    @Override
    protected RpcContext createRpcContext(final boolean clone) {
        return createRpcContext();
    }

    /**
     * The session comes from mUserSession when it is set, otherwise from the current user, or is
     * empty with no user. The user id is 0 without a current user. The content id is the player
     * video's id, or the trailer id when there is no video.
     */
    private RpcContext createRpcContext() {
        final User user = UserControllerImpl.getInstance().getCurrentUser();
        String session;
        if (TextUtils.isEmpty(mUserSession)) {
            session = user == null ? "": user.getSession();
        } else {
            session = mUserSession;
        }
        Assert.assertFalse("user session must be not empty", TextUtils.isEmpty(session));

        return RpcContextFactory.create(mBaseAppVersion, mCastAppVersion, mCastSubsiteId,
                user == null ? 0L : user.id, session,
                mVideoForPlayer != null ? mVideoForPlayer.getId() : mTrailerId);
    }

    /**
     * Base processing runs first, then the SDK arrays and maps are rebuilt from the same
     * descriptor; a null descriptor clears all four.
     */
    @Override
    protected void processVideoDescriptor(final VideoDescriptor descriptor) {
        super.processVideoDescriptor(descriptor);
        processVideoDescriptorLocal(descriptor);
    }

    @Override
    protected void updateUser(final RpcContext rpcContext) {
        // do nothing
    }

    @Override
    protected boolean isNeedToShowAdvs() {
        return false;
    }

    @Override
    public void setOnAdvErrorListener(PlaybackSessionController.OnAdvErrorListener l) {
        // do nothing
    }

    private void processVideoDescriptorLocal(final VideoDescriptor descriptor) {
        if (descriptor == null) {
            mLangCodeToLocalizationMap = null;
            mSdkLocalizations = null;
            mLangCodeToSubtitleFileMap = null;
            mSdkTimedTexts = null;

            return;
        }

        // Subtitles are taken only from the localization the settings controller points to at this
        // moment.
        final DescriptorLocalization currentLocalization = descriptor
                .getLocalizationById(mContentSettingsController.getCurrentLocalizationId());

        if (currentLocalization == null || ArrayUtils.isEmpty(currentLocalization.subtitles)) {
            mLangCodeToSubtitleFileMap = null;
            mSdkTimedTexts = null;
        } else {
            mLangCodeToSubtitleFileMap = new HashMap<>();
            mSdkTimedTexts = new IviPlayerTimedText[currentLocalization.subtitles.length];
            final SparseArray<IviPlayerTimedText> subtitlesIds =
                    new SparseArray<>(mSdkTimedTexts.length);

            // Each subtitle yields a timed text named by its language name, or by the type title
            // when it has no language; for example, type id 7 with no lang becomes (7, title,
            // title, description). A repeated type id replaces the earlier map entry, while the
            // array keeps both.
            for (int i = 0; i < mSdkTimedTexts.length; i++) {
                final LocalizationType localizationType = currentLocalization.subtitles[i].subtitleType;
                final Lang lang = localizationType.lang;

                mLangCodeToSubtitleFileMap.put(localizationType.id, currentLocalization.subtitles[i]);

                mSdkTimedTexts[i] = new IviPlayerTimedText(localizationType.id, lang != null
                        ? lang.name: localizationType.title, localizationType.title,
                        localizationType.description);

                subtitlesIds.put(currentLocalization.subtitles[i].id, mSdkTimedTexts[i]);
            }
        }

        final Collection<IviPlayerLocalization> sdkLocalizations = new ArrayList<>();
        mLangCodeToLocalizationMap = null;

        if (!ArrayUtils.isEmpty(descriptor.localizations)) {
            for (final DescriptorLocalization localization : descriptor.localizations) {
                final List<IviPlayerQuality> qualities = IviPlayerQualityConverter
                        .fromQualities(localization.qualities);

                // A localization whose qualities give no SDK quality is left out of both the map
                // and the array.
                if (CollectionUtils.isEmpty(qualities)) {
                    continue;
                }

                if (mLangCodeToLocalizationMap == null) {
                    mLangCodeToLocalizationMap = new HashMap<>();
                }

                final LocalizationType localizationType = localization.localizationType;

                if (localizationType != null) {
                    mLangCodeToLocalizationMap.put(localizationType.id, localization);

                    final IviPlayerLocalization sdkLocalization =
                            new IviPlayerLocalization(
                                    localizationType.id,
                                    localizationType.lang != null
                                            ? localizationType.lang.name: null,
                                    localizationType.lang != null
                                            ? localizationType.lang.title: null,
                                    qualities.toArray(new IviPlayerQuality[qualities.size()]),
                                    null);

                    sdkLocalizations.add(sdkLocalization);
                } else {
                    // An untyped localization is stored under -1 and titled by its first quality's
                    // title; qualities[0] exists because a non-empty SDK list needs at least one
                    // quality. A second untyped localization replaces the first in the map but
                    // still adds its own array entry.
                    mLangCodeToLocalizationMap.put(-1, localization);
                    sdkLocalizations.add(
                            new IviPlayerLocalization(
                                    -1,
                                    null,
                                    localization.qualities[0].title,
                                    qualities.toArray(new IviPlayerQuality[qualities.size()]),
                                    null));
                }
            }
        }

        // An empty result is stored as null, not as an empty array.
        if (!sdkLocalizations.isEmpty()) {
            mSdkLocalizations = sdkLocalizations.toArray(
                    new IviPlayerLocalization[sdkLocalizations.size()]);
        } else {
            mSdkLocalizations = null;
        }
    }

    IviPlayerLocalization[] getSdkLocalizations() {
        return mSdkLocalizations;
    }

    IviPlayerTimedText[] getSdkTimedTexts() {
        return mSdkTimedTexts;
    }

    /**
     * Returns the entry whose Id equals the settings controller's current localization id, or the
     * first entry when none matches, or null when there are no localizations.
     */
    IviPlayerLocalization getCurrentSdkLocalization() {
        if (!ArrayUtils.isEmpty(mSdkLocalizations)) {
            final int locId = mContentSettingsController.getCurrentLocalizationId();
            for (final IviPlayerLocalization localization : mSdkLocalizations) {
                if (locId == localization.Id) {
                    return localization;
                }
            }

            return mSdkLocalizations[0];
        }

        return null;
    }

    IviPlayerQuality getCurrentSdkQuality() {
        // Offline, or with no quality chosen (the recommended one), the first quality of the
        // current localization is reported. Otherwise the settings quality key is mapped by
        // suffix, giving null for an unknown key.
        if (isOffline() || mContentSettingsController.isQualityRecommended()) {
            final IviPlayerLocalization localization = getCurrentSdkLocalization();

            if (localization != null && !ArrayUtils.isEmpty(localization.Qualities)) {
                return localization.Qualities[0];
            }
        }

        // The settings key is lowercased inside fromQualitySuffix before the lookup.
        return IviPlayerQualityConverter.fromQualitySuffix(mContentSettingsController.getCurrentQualityKey());
    }

    /**
     * Compares the settings subtitle id with the id of each timed text's subtitle file, found
     * through the type-id map. Returns null when nothing matches or there are no timed texts.
     */
    IviPlayerTimedText getCurrentSdkTimedText() {
        if (!ArrayUtils.isEmpty(mSdkTimedTexts)) {
            final int subtitleId = mContentSettingsController.getCurrentSubtitlesId();

            for (final IviPlayerTimedText subtitle : mSdkTimedTexts) {
                if (subtitleId == mLangCodeToSubtitleFileMap.get(subtitle.Id).id) {
                    return subtitle;
                }
            }
        }

        return null;
    }

    /**
     * A null argument, or an Id missing from the map, selects an empty DescriptorLocalization and
     * still returns true; false comes only when no localization map was built.
     */
    boolean setCurrentSdkLocalization(final IviPlayerLocalization localization) {
        if (localization == null) {
            setLocalization(new DescriptorLocalization());

            return true;
        }

        if (mLangCodeToLocalizationMap != null) {
            final DescriptorLocalization contentLocalization = mLangCodeToLocalizationMap.get(localization.Id);

            if (contentLocalization != null) {
                setLocalization(contentLocalization);

                return true;
            } else {
                setLocalization(new DescriptorLocalization());

                return true;
            }
        }

        return false;
    }

    /**
     * Works on the localization the settings controller holds now, so when changing both, set the
     * localization first. The SDK quality becomes a ContentQuality whose suffix is compared,
     * ignoring case, with each quality key. For example, HD720 maps to HD_720 and selects the
     * first Quality whose key equals its suffix. Returns false with no such localization, no
     * qualities, no mapping or no match.
     */
    boolean setCurrentSdkQuality(final IviPlayerQuality quality) {
        final int locId = mContentSettingsController.getCurrentLocalizationId();
        final DescriptorLocalization contentLocalization = mLangCodeToLocalizationMap != null
                ? mLangCodeToLocalizationMap.get(locId)
                : null;

        if (contentLocalization == null) {
            return false;
        }

        final Quality[] qualities = contentLocalization.qualities;
        if (ArrayUtils.isEmpty(qualities)) {
            return false;
        }

        final ContentQuality contentQuality = IviPlayerQualityConverter.fromSdk(quality);
        if (contentQuality == null) {
            return false;
        }

        for (Quality q : qualities) {
            final String qKey = q != null
                    ? q.qualityKey
                    : null;

            if (qKey != null && qKey.equalsIgnoreCase(contentQuality.getSuffix())) {
                setQuality(q);

                return true;
            }
        }

        return false;
    }

    /**
     * A null argument passes an empty Subtitle and returns true; a type id missing from the map
     * returns false and changes nothing.
     */
    boolean setCurrentSdkTimedText(final IviPlayerTimedText subtitle) {
        if (subtitle == null) {
            setSubtitlesFile(new Subtitle());
        } else {
            final Subtitle contentSubtitle = mLangCodeToSubtitleFileMap != null
                    ? mLangCodeToSubtitleFileMap.get(subtitle.Id)
                    : null;
            if (contentSubtitle != null) {
                setSubtitlesFile(contentSubtitle);
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds ad contexts from the RPC context and pre-roll number, backed by
     * DatabaseStorageSqliteImpl.getInstance().
     */
    private static class IviPlayerRpcAdvContextFactory implements RpcAdvContextFactory {
        @Override
        public RpcAdvContext create(RpcContext rpcContext, int preRollNumber) {
            return RpcContextFactory.create(rpcContext, preRollNumber,
                    DatabaseStorageSqliteImpl.getInstance(), "");
        }
    }

    /**
     * Supplies DatabaseStorageSqliteImpl.getInstance() as the ad database.
     */
    private static class IviPlayerDatabaseFactory implements IAdvDatabase.Factory {
        @Override
        public IAdvDatabase create() {
            return DatabaseStorageSqliteImpl.getInstance();
        }
    }
}
