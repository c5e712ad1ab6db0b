/*
 * Groups string and boolean extras filled through the Value mapping: creative backgrounds and
 * logo, fading-series texts and overlay, and the future_avod, future_est, future_svod and soon_ivi
 * flags.
 */
package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class ExtraProperties extends BaseValue {
    @Value public String creative_background_left;
    @Value public String creative_background_right;
    @Value public String creative_logo;
    @Value public boolean fading_series;
    @Value public String fading_series_creative_description;
    @Value public String fading_series_creative_title;
    @Value public String fading_thumbnail_overlay;
    @Value public boolean future_avod;
    @Value public boolean future_est;
    @Value public boolean future_svod;
    @Value public String going_to_svod_from_tvod_est;
    @Value public boolean soon_ivi;
}
