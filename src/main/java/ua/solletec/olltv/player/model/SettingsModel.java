/*
 * Builds the rows of the player's settings menu and remembers which row is focused. Each row is a
 * SettingItem with a title, display options and a type; rows come either from a MediaEntity's
 * audio and subtitle codes or from arrays of IviPlayerLocalization and IviPlayerTimedText. Both
 * builders emit rows in the same order: an optional quality row, then sound, then subtitles, so
 * the sound row is at index 1 when quality is shown and at 0 when not. mCurrentPosition indexes
 * that list and getCurrentItem reads it directly.
 */
package ua.solletec.olltv.player.model;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import ru.valvonex.sdk.player.IviPlayerLocalization;
import ru.valvonex.sdk.player.IviPlayerQuality;
import ru.valvonex.sdk.player.IviPlayerTimedText;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.player.SettingItem;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.sdk.memory.MemoryManager;
import ua.solletec.olltv.utils.LanguageUtils;

public class SettingsModel {

    private List<SettingItem> items;
    private int mCurrentPosition;

    public SettingsModel(Context context, MediaEntity mediaEntity) {
        initItems(context, mediaEntity);
        mCurrentPosition = 0;
    }

    public SettingsModel(Context context, IviPlayerLocalization[] iviPlayerLocalizations, IviPlayerLocalization iviCurrentPlayerLocalizations, IviPlayerTimedText[] iviPlayerTimedText, IviPlayerTimedText currentIviPlayerTimedText) {
        initIviItems(context, iviPlayerLocalizations, iviCurrentPlayerLocalizations, iviPlayerTimedText, currentIviPlayerTimedText);
        mCurrentPosition = 0;
    }

    /**
     * Rebuilds the rows for another entity and resets the focus when it no longer fits: position 2
     * with only the sound and subtitle rows left becomes 0.
     */
    public void updateForEntity(Context context, MediaEntity mediaEntity) {
        initItems(context, mediaEntity);

        if (items.size() <= mCurrentPosition)
            mCurrentPosition = 0;
    }

    /**
     * Creates all of the settings items and their options.
     */
    private void initItems(Context context, MediaEntity mediaEntity) {
        items = new ArrayList<>();

        List<String> sounds = new ArrayList<>();

        // Without several audio tracks the row shows one fallback entry from the bundled string
        // instead of language names.
        if (mediaEntity.hasMultipleAudioTracks()) {
            for (String code : mediaEntity.getAudioTracks())
                sounds.add(LanguageUtils.mapCodeToLanguageName(code));

        } else {
            sounds.add(context.getString(R.string.bundled));
        }

        List<String> subtitles = new ArrayList<>();
        // The no-subtitles entry comes first, so option i + 1 maps to subtitle code i.
        subtitles.add(context.getString(R.string.no_subtitles));

        if (mediaEntity.hasSubtitles()) {
            List<String> availableSubtitlesCodes = mediaEntity.getSubtitleTracks().getAvailableSubtitlesCodes();
            for (String code : availableSubtitlesCodes)
                subtitles.add(LanguageUtils.mapCodeToLanguageName(code));
        }

        boolean showQualitySettingsOption = AppFactory.getFeatureManager().isVideoQualitySelectionAvailable();

        // Quality needs API level 16 or higher plus the feature flag; on a low-memory device the
        // row holds only the auto option.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && showQualitySettingsOption) {
            List<String> qualities = new ArrayList<>();

            qualities.add(context.getString(R.string.video_quality_auto));

            if (!MemoryManager.isLowMemoryDevice(context)) {

                qualities.add(context.getString(R.string.video_quality_low));
                qualities.add(context.getString(R.string.video_quality_medium));
                qualities.add(context.getString(R.string.video_quality_high));
            }

            items.add(new SettingItem(context.getString(R.string.video_quality), qualities, SettingItem.Type.Quality));
        }

        items.add(new SettingItem(context.getString(R.string.sound), sounds, SettingItem.Type.Sound));
        items.add(new SettingItem(context.getString(R.string.subtitles), subtitles, SettingItem.Type.Subtitle));
    }

    /**
     * The current localization supplies the quality list, so it must be non-null whenever the
     * quality row is built.
     */
    private void initIviItems(Context context, IviPlayerLocalization[] iviPlayerLocalizations, IviPlayerLocalization iviCurrentPlayerLocalizations, IviPlayerTimedText[] iviTimedTexts, IviPlayerTimedText currentIviPlayerTimedText) {
        items = new ArrayList<>();

        List<String> sounds = new ArrayList<>();

        // A single localization is treated like none: the fallback entry is shown instead of its
        // name.
        if (iviPlayerLocalizations != null && iviPlayerLocalizations.length > 1) {
            for (IviPlayerLocalization local : iviPlayerLocalizations) {
                sounds.add(local.Name);
            }

        } else {
            sounds.add(context.getString(R.string.bundled));
        }

        List<String> subtitles = new ArrayList<>();
        subtitles.add(context.getString(R.string.no_subtitles));

        if (iviTimedTexts != null && iviTimedTexts.length > 0) {

            for (IviPlayerTimedText iviPlayerTimedText : iviTimedTexts) {
                subtitles.add(iviPlayerTimedText.Lang);
            }
        }

        boolean showQualitySettingsOption = AppFactory.getFeatureManager().isVideoQualitySelectionAvailable();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && showQualitySettingsOption) {
            List<String> qualities = new ArrayList<>();

            qualities.add(context.getString(R.string.video_quality_auto));

            for (IviPlayerQuality quality : iviCurrentPlayerLocalizations.Qualities) {
                // Entries whose enum name equals auto in any letter case are skipped because auto
                // was already added first; the shown text comes from the Name field.
                if (!quality.name().equalsIgnoreCase("auto"))
                    qualities.add(quality.Name);
            }

            items.add(new SettingItem(context.getString(R.string.video_quality), qualities, SettingItem.Type.Quality));
        }

        items.add(new SettingItem(context.getString(R.string.sound), sounds, SettingItem.Type.Sound));
        items.add(new SettingItem(context.getString(R.string.subtitles), subtitles, SettingItem.Type.Subtitle));
    }


    public List<SettingItem> getSettingsItemsList() {
        return items;
    }

    public void setCurrentItemPosition(int position) {
        // Not range-checked here; getCurrentItem throws if the position lies outside the list.
        mCurrentPosition = position;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public SettingItem getCurrentItem() {

        return items.get(mCurrentPosition);
    }

    public List<String> getCurrentItemOptions() {
        return getCurrentItem().getOptions();
    }
}
