/*
 * Answers the player's settings queries about localizations, subtitles and video qualities from
 * the fixed descriptor array handed to the constructor. Every query taking a localization id goes
 * through getLocalizationById, which falls back to the first descriptor when the id is unknown.
 * Lists are split into available and subscription-restricted variants by filtering on restriction
 * flags, and most of those filters turn an empty result into null. Subtitle lists get a synthetic
 * disabled entry built from resources, and qualities can be grouped by resolution group for
 * display.
 */
package ru.valvonex.player.model;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.content.DescriptorLocalization;
import ru.valvonex.models.content.IContent;
import ru.valvonex.models.content.Lang;
import ru.valvonex.models.content.LocalizationType;
import ru.valvonex.models.content.Quality;
import ru.valvonex.models.content.Restrictable;
import ru.valvonex.models.content.Subtitle;
import ru.valvonex.models.content.VideoFull;
import ru.valvonex.player.R;
import ru.valvonex.player.flow.VideoPlayerBack;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.Checker;
import ru.valvonex.utils.StringUtils;

public class HolderSettingsProvider implements VideoPlayerBack.SettingsProvider {
    /**
     * Версия приложения, для которого создан провайдер настроек
     */
    private final int mAppVersion;
    private final VersionInfo mVersionInfo;
    private final IContent mContent;
    private final DescriptorLocalization[] mLocalizations;
    private final Resources mResources;

    public HolderSettingsProvider(int appVersion, VersionInfo versionInfo,
                                  IContent content, DescriptorLocalization[] localizations, Resources resources) {
        mAppVersion = appVersion;
        mVersionInfo = versionInfo;
        mContent = content;
        mLocalizations = localizations;
        mResources = resources;
    }

    @Override
    public int getAppVersion() {
        return mAppVersion;
    }

    @Override
    public VersionInfo getVersionInfo() {
        return mVersionInfo;
    }

    @Override
    public DescriptorLocalization[] getLocalizations() {
        return mLocalizations;
    }

    @Override
    public DescriptorLocalization[] getAvailableLocalizations() {
        // Keeps localizations not restricted by subscription; null instead of an empty array when
        // none remain.
        DescriptorLocalization[] availableLocalizations = ArrayUtils.filter(mLocalizations, localization -> !localization.isRestrictedBySubscription());
        return ArrayUtils.isEmpty(availableLocalizations) ? null : availableLocalizations;
    }

    @Override
    public DescriptorLocalization[] getLocalizationsRequireSubscription() {
        DescriptorLocalization[] requireSubscriptionLocalizations = ArrayUtils.filter(mLocalizations, DescriptorLocalization::isRestrictedBySubscription);
        return ArrayUtils.isEmpty(requireSubscriptionLocalizations) ? null : requireSubscriptionLocalizations;
    }

    @Override
    public Subtitle[] getSubtitles(int localizationId) {
        final DescriptorLocalization descriptorLocalization = getLocalizationById(localizationId);
        if (descriptorLocalization != null) {
            // The disabled entry always comes first, followed by the descriptor's own subtitles
            // when it has any; restricted subtitles are kept here.
            Subtitle[] subtitles = {getDefaultSubtitlesFile(mResources)};
            if (ArrayUtils.notEmpty(descriptorLocalization.subtitles)) {
                subtitles = ArrayUtils.concat(subtitles, descriptorLocalization.subtitles);
            }
            return subtitles;
        }
        return null;
    }

    @Override
    public Subtitle[] getAvailableSubtitles(int localizationId) {
        final DescriptorLocalization descriptorLocalization = getLocalizationById(localizationId);
        if (descriptorLocalization != null) {
            Subtitle[] subtitles = {getDefaultSubtitlesFile(mResources)};
            // Drops every restricted subtitle, not only subscription-restricted ones, leaving the
            // disabled entry plus what is freely usable.
            Subtitle[] availableSubtitles = ArrayUtils.filter(descriptorLocalization.subtitles, subtitle -> !subtitle.isRestricted());
            if (ArrayUtils.notEmpty(availableSubtitles)) {
                subtitles = ArrayUtils.concat(subtitles, availableSubtitles);
            }
            return subtitles;
        }
        return null;
    }

    @Override
    public Subtitle[] getSubtitlesIfForcedExists(int localizationId) {
        final DescriptorLocalization descriptorLocalization = getLocalizationById(localizationId);
        // Only when at least one forced subtitle exists does this return the non-forced,
        // unrestricted ones, without the disabled entry; otherwise null.
        if (descriptorLocalization != null && ArrayUtils.any(descriptorLocalization.subtitles, subtitle -> subtitle.force)) {
            return ArrayUtils.filter(descriptorLocalization.subtitles, subtitle -> !subtitle.force && !subtitle.isRestricted());
        }
        return null;
    }

    @Override
    public Subtitle[] getSubtitlesRequireSubscription(int localizationId) {
        // Uses the result of getLocalizationById directly, so it needs a non-empty mLocalizations;
        // getAvailableQualities and getQualitiesRequireSubscription have the same need.
        Subtitle[] subtitlesRequireSubscription = ArrayUtils.filter(getLocalizationById(localizationId).subtitles, Subtitle::isRestrictedBySubscription);
        return ArrayUtils.isEmpty(subtitlesRequireSubscription) ? null : subtitlesRequireSubscription;
    }

    @Override
    public Quality[] getQualities(int localizationId) {
        final DescriptorLocalization descriptorLocalization = getLocalizationById(localizationId);
        if (descriptorLocalization != null) {
            return descriptorLocalization.qualities;
        }
        return null;
    }

    @Override
    public Quality[] getAvailableQualities(int localizationId) {
        Quality[] availableQualities = ArrayUtils.filter(getLocalizationById(localizationId).qualities, quality -> !quality.isRestricted());
        return ArrayUtils.isEmpty(availableQualities) ? null : availableQualities;
    }

    @Override
    public Quality[] getQualitiesRequireSubscription(int localizationId) {
        Quality[] qualitiesRequireSubscription = ArrayUtils.filter(getLocalizationById(localizationId).qualities, Quality::isRestrictedBySubscription);
        return ArrayUtils.isEmpty(qualitiesRequireSubscription) ? null : qualitiesRequireSubscription;
    }

    @Override
    public final DescriptorLocalization getLocalizationById(int id) {
        if (ArrayUtils.notEmpty(mLocalizations)) {
            // Matches on the localization type id; descriptors without a type never match.
            DescriptorLocalization localization = ArrayUtils.find(mLocalizations, descriptorLocalization -> descriptorLocalization.localizationType != null && descriptorLocalization.localizationType.id == id);

            if (localization == null) {
                // An unknown id falls back to the first descriptor, so callers get a localization
                // whenever the array has one.
                localization = mLocalizations[0];
            }

            return localization;
        } else {
            // Without descriptors Assert.fail is called and null is returned.
            Assert.fail("No localization by id = " + id);
        }
        return null;
    }

    @Override
    public ResolutionGroup[] getResolutionGroups(int localizationId) {
        return getResolutionGroups(localizationId, null);
    }

    @Override
    public ResolutionGroup[] getAvailableResolutionGroups(int localizationId) {
        return getResolutionGroups(localizationId, restrictable -> !restrictable.isRestricted());
    }

    @Override
    public ResolutionGroup[] getResolutionGroupsRequireSubscription(int localizationId) {
        return getResolutionGroups(localizationId, Restrictable::isRestrictedBySubscription);
    }

    /**
     * A null checker keeps every quality; otherwise only qualities it accepts are grouped.
     */
    private ResolutionGroup[] getResolutionGroups(int localizationId, Checker<Restrictable> checker) {
        final DescriptorLocalization descriptorLocalization = getLocalizationById(localizationId);
        if (descriptorLocalization != null) {
            final Quality[] descriptorQualities = descriptorLocalization.qualities;
            if (ArrayUtils.notEmpty(descriptorQualities)) {
                // LinkedHashMap keeps groups in the order their first quality appears: qualities
                // in groups HD, SD, HD give an HD group of two followed by an SD group of one.
                // Qualities without a resolution group are left out.
                HashMap<String, ResolutionGroup> map = new LinkedHashMap<>();
                for (final Quality quality : descriptorQualities) {
                    if (checker == null || checker.accept(quality)) {
                        final String resolutionGroup = quality.resolution_group;
                        if (resolutionGroup != null) {
                            final ResolutionGroup group = map.get(resolutionGroup);
                            if (group != null) {
                                group.addQuality(quality);
                            } else {
                                final ResolutionGroup newCalculatedGroup = new ResolutionGroup();
                                newCalculatedGroup.addQuality(quality);
                                map.put(resolutionGroup, newCalculatedGroup);
                            }
                        }
                    }
                }
                return ArrayUtils.toArray(map.values());
            }
        }
        return null;
    }

    @Override
    public Quality[] getPaidQualities(Quality[] qualities) {
        final Collection<Quality> paidQualities = new ArrayList<>();
        // Iterates the argument directly, so qualities must not be null; unlike the other
        // subscription filters, a no-match result is not turned into null.
        for (Quality quality : qualities) {
            if (quality.isRestrictedBySubscription()) {
                paidQualities.add(quality);
            }
        }
        return ArrayUtils.toArray(paidQualities);
    }

    @Override
    public IContent getContent() {
        return mContent;
    }

    private static Subtitle getDefaultSubtitlesFile(Resources resources) {
        // Builds the subtitles-off choice: it carries type id -1, is marked available, and takes
        // its short and long names from string resources.
        final Subtitle subtitlesFile = new Subtitle();
        subtitlesFile.subtitleType = new LocalizationType();
        subtitlesFile.subtitleType.id = -1;
        subtitlesFile.available = true;
        subtitlesFile.subtitleType.lang = new Lang();
        subtitlesFile.subtitleType.lang.name = resources.getString(R.string.player_subtitles_disabled_short_name);
        subtitlesFile.subtitleType.title = resources.getString(R.string.player_subtitles_disabled);
        return subtitlesFile;
    }

    public static String getResolutionGroupSidenote(ResolutionGroup group) {
        final Collection<String> names = new ArrayList<>();
        // Starts at index 1, listing the qualities after the first: a group with A, B, C yields "+
        // " followed by the modification titles of B and C joined with ", "; a single-quality
        // group yields null.
        for (int i = 1; i < group.getQualities().length; i++) {
            names.add(group.getQualities()[i].modification_title);
        }
        if (names.isEmpty()) return null;
        return "+ " + StringUtils.concat(", ", ArrayUtils.toArray(names));
    }

    @Override
    public VideoFull.ContentFormatsWithAvailability[] getContentFormatsWithAvailability() {
        return null;
    }

    /**
     * Inner class whose qualities are added only by the enclosing provider through the private
     * addQuality, in the order they are met.
     */
    public class ResolutionGroup {
        private final Collection<Quality> mQualities;

        {
            mQualities = new ArrayList<>();
        }

        private void addQuality(Quality quality) {
            mQualities.add(quality);
        }

        public Quality[] getQualities() {
            return ArrayUtils.toArray(mQualities);
        }
    }
}
