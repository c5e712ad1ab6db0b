package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** One season of a compilation: number, title, episode range and release. */
public class SeasonExtraInfo extends BaseValue {
    @Value public int season_id;
    @Value public int number;
    @Value public String title;
    @Value public int min_episode;
    @Value public int max_episode;
    @Value public ReleaseInfo ivi_release_info;

    /** A season with episodes that are out now. */
    public boolean isAvailable() {
        return max_episode > 0 && (ivi_release_info == null || !ivi_release_info.isPresent());
    }
}
