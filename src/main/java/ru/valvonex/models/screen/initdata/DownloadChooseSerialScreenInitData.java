/*
 * Holds download choices for a multi-season title as per-season tables of qualities, sizes and
 * enabled flags, indexed by language and then by quality. create fills the shared fields and calls
 * configureQualitiesForSeason, which copies one season's tables, languages and selection into the
 * inherited flat fields; calling it again switches to another season. The query methods read
 * seasonData directly with the screen-level selectedLang.
 */
package ru.valvonex.models.screen.initdata;

import java.util.List;

import ru.valvonex.models.BooleanArray;
import ru.valvonex.models.ContentQualityArray;
import ru.valvonex.models.StringArray;
import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.CollectionUtils;

public class DownloadChooseSerialScreenInitData extends DownloadChooseScreenInitData {

    public List<SeasonData> seasonData;

    /**
     * Requires non-null seasonData and freeText and selectedSeason >= 0; the first season's
     * selection is set first and survives only if the chosen season yields no data.
     */
    public static DownloadChooseSerialScreenInitData create(final boolean isReady, final List<SeasonData> seasonData, final String freeText, final int selectedSeason) {
        Assert.assertNotNull(seasonData);
        Assert.assertNotNull(freeText);
        Assert.assertTrue(selectedSeason >= 0);

        final DownloadChooseSerialScreenInitData data = new DownloadChooseSerialScreenInitData();
        data.isReady = isReady;
        data.seasonData = seasonData;
        data.freeText = freeText;
        if (seasonData != null && !seasonData.isEmpty()) {
            data.selectedLang = seasonData.get(0).selectedLang;
            data.selectedQuality = seasonData.get(0).selectedQuality;
        }

        data.configureQualitiesForSeason(selectedSeason);

        // These pass only if the chosen season had data or the inherited fields were already set.
        Assert.assertNotNull(data.enabled);
        Assert.assertNotNull(data.sizes);
        Assert.assertNotNull(data.qualities);

        return data;
    }

    public void configureQualitiesForSeason(final int selectedSeason) {
        final SeasonData preparedData = CollectionUtils.get(seasonData, selectedSeason);

        if (preparedData != null) {
            // One wrapper is made per language row; enabled takes sizes.length entries, so it
            // needs at least as many rows as sizes.
            qualities = ArrayUtils.of(ContentQualityArray.class, preparedData.qualities.length, it -> new ContentQualityArray(preparedData.qualities[it]));
            Assert.assertNotNull(qualities);
            sizes = ArrayUtils.of(StringArray.class, preparedData.sizes.length, it -> new StringArray(preparedData.sizes[it]));
            Assert.assertNotNull(sizes);
            enabled = ArrayUtils.of(BooleanArray.class, preparedData.sizes.length, it -> new BooleanArray(preparedData.enabled[it]));
            Assert.assertNotNull(enabled);
            langs = preparedData.langs;
            selectedQuality = preparedData.selectedQuality;
            selectedLang = preparedData.selectedLang;
        }
    }

    public boolean isChosenQualityApplicable(final int season, final int quality) {
        // With three seasons, season 3 returns false without touching the list.
        if (season < seasonData.size()) {
            return ArrayUtils.inRange(ArrayUtils.get(getSeasonData(season).qualities, selectedLang), quality);
        }

        return false;
    }

    public boolean isPlankShouldBeShownForSeason(final int season) {
        if (season < seasonData.size()) {
            // True only for a size row with more than one entry; createEmptySeasonData rows have
            // one entry, so at language 0 this gives false.
            return ArrayUtils.getLength(ArrayUtils.get(getSeasonData(season).sizes, selectedLang)) > 1;
        }

        return false;
    }

    private SeasonData getSeasonData(final int season) {
        return seasonData.get(season);
    }

    @Override
    public int getTotalEnabledQualitiesCount() {
        // Counts all qualities of all languages and seasons, ignoring enabled: rows of 3 and 2
        // plus a row of 4 give 9.
        return CollectionUtils.sumInt(seasonData, data -> ArrayUtils.sum(data.qualities, item -> item.length));
    }

    public static class SeasonData {

        public final ContentQuality[][] qualities; // первый индекс - язык, второй индекс качество
        public final String[][] sizes; // совпадают с ключами из qualities
        public final boolean[][] enabled; // совпадают с ключами из qualities
        public final String[] langs;
        public int selectedQuality;
        public int selectedLang;

        public static SeasonData createEmptySeasonData(final ContentQuality[][] qualities, final String[] langs) {
            // Sizes and enabled get one single-entry row, while qualities keeps all its rows.
            return new SeasonData(qualities, new String[][]{new String[]{""}}, new boolean[][]{new boolean[]{true}}, langs, 0, 0);
        }

        public SeasonData(final ContentQuality[][] qualities, final String[][] sizes, final boolean[][] enabled, final String[] langs, final int selectedQuality, final int selectedLang) {
            this.qualities = qualities;
            this.sizes = sizes;
            this.enabled = enabled;
            this.langs = langs;
            this.selectedQuality = selectedQuality;
            this.selectedLang = selectedLang;
        }

        /**
         * Выбирает качество, начиная с переданного и спускаясь к более низким, пока не найдётся доступное.
         *
         * Если нужно проверить true или false - иди к этому: DownloadChooseSerialScreenInitData#isChosenQualityApplicable.
         *
         */
        public void setQualityForSeason(final int currentChosenQuality) {
            // Example: enabled {true, false, true} starting from 1 picks 0; if nothing at or below
            // the start is enabled, selectedQuality stays as it was.
            for (int index = currentChosenQuality; index >= 0; index--) {
                if (enabled[selectedLang][index]) {
                    selectedQuality = index;
                    break;
                }
            }
        }
    }
}
